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

    public GroupByServiceIdVisitor(int serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * A match stops the walk, which leaves serviceType at the group holding this item.
     */
    @Override
    public boolean onMenuItem(MenuItem mi) {
        if (mi.getService().getId() == serviceId) return false;
        if (mi.getService().getChildServices() != null &&
        mi.getService().getChildServices().contains(serviceId)) return false;
        return true;
    }

    /**
     * Called before the group's own items are visited. Without a match the field ends at the last
     * group walked.
     */
    @Override
    public boolean onGroup(ServiceType st) {
        this.serviceType = st;
        return true;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

}
