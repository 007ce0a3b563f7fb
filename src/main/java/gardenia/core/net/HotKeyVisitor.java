package gardenia.core.net;

import gardenia.core.menu.MenuVisitorAdapter;

import java.util.LinkedList;
import java.util.List;

import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.service.ServiceType;

/**
 * Create hot keys group and services.
 * 
 */
class HotKeyVisitor extends MenuVisitorAdapter {

    /** Collection of hot key list menu item */
    private final List<MenuItem> menuItems = new LinkedList<>();
	
    /** Collection of hot key list group */	
    private final List<ServiceType> serviceTypes = new LinkedList<>();

    @Override
    public boolean onMenuItem(MenuItem mi) {
        // Only items with a hotkey position are collected, in visiting order.
        if (mi.getHotkeyPosition() != null) {
            menuItems.add(mi);
        }

        return true;
    }

    @Override
    public boolean processGroup(ServiceType st) {
        // Same rule as Filters.ActiveServiceTypeFilter: "#"-prefixed or hidden groups are skipped.
        // Keep the two in step.
        return !st.getName().startsWith("#") && !st.isHidden();
    }

    @Override
    public boolean onGroup(ServiceType st) {
        // Groups are collected only when they have a hotkey position.
        if (st.getHotkeyPosition() != null) {
            serviceTypes.add(st);
        }
        return true;
    }

	/**
	 * Get menu items.
	 * 
	 * @return the collection of hot key list menu items.
	 */
	public List<MenuItem> getMenuItems() {
		// Returns the live list, not a copy, so further visits change what the caller holds.
		return menuItems;
	}

	/**
	 * Get groups.
	 * 
	 * @return the collection of hot key list groups.
	 */
	public List<ServiceType> getServiceTypes() {
		return serviceTypes;
	}
}
