/*
 * Walks the menu until the first group whose label equals the given one, keeps that group and
 * stops the walk. getServiceType stays null if no group matches.
 */
package gardenia.core.menu;

import ru.softlogic.reference.service.ServiceType;

public class GroupByLabelVisitor extends MenuVisitorAdapter {

    private Integer label;
    private ServiceType serviceType;

    public GroupByLabelVisitor(Integer label) {
        if (label == null) {
            throw new NullPointerException("Label is null");
        }
        this.label = label;
    }

    @Override
    public boolean onGroup(ServiceType st) {
        // Integer.equals is called on the required label, so a group with a null label never
        // matches and causes no exception.
        if (label.equals(st.getLabel())) {
            serviceType = st;
            return false;
        }
        return true;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

}
