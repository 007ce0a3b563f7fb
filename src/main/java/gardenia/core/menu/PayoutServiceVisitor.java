/*
 * Collects, in traversal order, every menu item whose service has flag 16 set, and walks the whole
 * menu without stopping.
 */
package gardenia.core.menu;

import java.util.LinkedList;
import java.util.List;

import ru.softlogic.reference.menu.MenuItem;

public class PayoutServiceVisitor extends MenuVisitorAdapter {

    private final List<MenuItem> candidates = new LinkedList<>();
    
    @Override
    public boolean onMenuItem(MenuItem mi) {
        if (mi.getService().isFlagExist(16L)) {
            candidates.add(mi);
        }
        return true;
    }

    public List<MenuItem> getCandidates() {
        return candidates;
    }

}
