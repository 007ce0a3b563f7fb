/*
 * Finds the first menu item whose service code equals code, or whose child services contain it,
 * and stops the walk there. A direct code match returns the menu's own item. A child match returns
 * a new MenuItem with a new Service whose id is set to code.
 */
package gardenia.core.menu;

import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.service.Service;

/**
 * Ищет MenuItem для Service, которая может быть его потомком
 */
public class MobileSearchVisitor extends MenuVisitorAdapter {

    private MenuItem menuItem;
    
    private final short code;

    public MobileSearchVisitor(short code) {
        this.code = code;
    }
    
    @Override
    public boolean onMenuItem(MenuItem mi) {
        // The service code is compared here, while the child branch below sets the service id.
        if (mi.getService().getCode() == code) {
            menuItem = mi;
            return false;
        }
        if (mi.getService().getChildServices() != null && 
                mi.getService().getChildServices().contains(code)) {
            // The new objects carry the child's id, so the found item's service keeps its own id.
            final MenuItem item = new MenuItem(mi);
            final Service srv = new Service(mi.getService());
            srv.setId(code);
            item.setService(srv);
            menuItem = item;
            return false;
        }
        return true;
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }
    
}
