/*
 * A visitor with defaults that process every group, continue at every item and group, and ask for
 * no second pass. Subclasses override only the callbacks they need.
 */
package gardenia.core.menu;

import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.service.ServiceType;

public abstract class MenuVisitorAdapter implements MenuVisitor {

    @Override
    public boolean onMenuItem(MenuItem mi) {
        return true;
    }

    @Override
    public boolean onGroup(ServiceType st) {
        return true;
    }

    @Override
    public boolean onEnd() {
        return false;
    }

    @Override
    public boolean processGroup(ServiceType st) {
        return true;
    }

}
