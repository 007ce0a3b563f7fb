package gardenia.core.menu;

import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.service.ServiceType;

/**
 * Находит ServiceType, в котором содержится MenuItem по ServiceId.<br>
 * Если указать ServiceId MenuItem, то результатом будет ServiceType, который
 * находится выше в иерархии.
 */
public class GroupByServiceIdVisitor extends MenuVisitorAdapter {

    private int serviceId;
    private ServiceType serviceType;
    private boolean found;

    public GroupByServiceIdVisitor(int serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * A match stops the walk, which leaves serviceType at the group holding this item.
     */
    @Override
    public boolean onMenuItem(MenuItem mi) {
        found = mi.getService().getId() == serviceId || (mi.getService().getChildServices() != null &&
        mi.getService().getChildServices().contains((short) serviceId));
        return !found;
    }

    /**
     * Called before the group's own items are visited.
     */
    @Override
    public boolean onGroup(ServiceType st) {
        this.serviceType = st;
        return true;
    }

    /** @return the group of the service, null without a match */
    public ServiceType getServiceType() {
        return found ? serviceType : null;
    }

}
