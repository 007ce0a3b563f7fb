/*
 * Finds the group that holds a given menu item. onGroup records every group it enters. onMenuItem
 * stops the walk at the first item whose service id equals the target's, or whose child services
 * contain that id. MenuUtils visits a group's items right after its onGroup call and before its
 * subgroups, so the recorded group is the matching item's own group.
 */
package gardenia.core.menu;

import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.service.ServiceType;

public class GroupByMenuItemVisitor extends MenuVisitorAdapter {

    private final MenuItem menuItem;

    private ServiceType serviceType;

    public GroupByMenuItemVisitor(MenuItem menuItem) {
        if (menuItem == null) throw new NullPointerException("MenuItem");
        this.menuItem = menuItem;
    }

    @Override
    public boolean onMenuItem(MenuItem mi) {
        if (mi.getService().getId() == menuItem.getService().getId()) return false;
        // A null child list counts as no children, and contains is given the target id boxed as a
        // Short.
        if (mi.getService().getChildServices() != null &&
                mi.getService().getChildServices().contains(menuItem.getService().getId())) return false;
        return true;
    }

    @Override
    public boolean onGroup(ServiceType st) {
        this.serviceType = st;
        return true;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

}
