/*
 * Walks the whole menu and updates each visited item in place from every array entry with the same
 * menu item id. All groups are processed, and the walk never stops early or repeats.
 */
package gardenia.core.menu;

import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.service.ServiceType;

public class MenuUpdater implements MenuVisitor {

    private final MenuItem[] items;

    public MenuUpdater(MenuItem[] items) {
        this.items = items;
    }

    @Override
    public boolean onMenuItem(MenuItem mi) {
        // Each visited item scans the whole array, so the cost is menu items times array length.
        for (MenuItem item : items) {
            if (item.getIdMenuItem() == mi.getIdMenuItem()) {
                mi.update(item);
            }
        }
        return true;
    }

    @Override
    public boolean processGroup(ServiceType st) {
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

}
