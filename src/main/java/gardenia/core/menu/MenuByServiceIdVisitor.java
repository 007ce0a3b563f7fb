/*
 * Finds the first menu item whose service id equals serviceId, or whose child services include it,
 * and stops the walk there. The result is null if nothing matches.
 */
package gardenia.core.menu;

import ru.softlogic.reference.menu.MenuItem;

public class MenuByServiceIdVisitor extends MenuVisitorAdapter {

    private MenuItem menuItem;
    
    private final short serviceId;
    
    public MenuByServiceIdVisitor(short serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public boolean onMenuItem(MenuItem mi) {
        // && binds tighter than ||, so the child-list check runs only when the ids differ and the
        // list is non-null.
        if (mi.getService().getId() == serviceId ||
                mi.getService().getChildServices() != null &&
                mi.getService().getChildServices().contains(serviceId)) {
            menuItem = mi;
            return false;
        }
        return true;
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }
    
}
