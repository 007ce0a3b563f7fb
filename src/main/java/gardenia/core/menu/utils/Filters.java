package gardenia.core.menu.utils;

import gardenia.core.menu.MenuUtils;

import ru.softlogic.reference.menu.ButtonStatus;
import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.menu.MenuItemState;
import ru.softlogic.reference.service.MenuItemFilter;
import ru.softlogic.reference.service.ServiceType;
import ru.softlogic.reference.service.ServiceTypeFilter;

/**
 * Predefined filters for build menu. Static constants and implementation filters.
 * 
 * 
 */
public class Filters {
    /** Null filter, accepts every menu item */
    public static final MenuItemFilter VOID_ITEM_FILTER = new VoidMenuItemFilter();
    /** Show only active menu items */
    public static final MenuItemFilter ACTIVE_ITEM_FILTER = new ActiveMenuItemFilter();

    /** Null filter, accepts every group */
    public static final ServiceTypeFilter VOID_GROUP_FILTER = new VoidServiceTypeFilter();
    /** Show only active menu groups */
    public static final ServiceTypeFilter ACTIVE_GROUP_FILTER = new ActiveServiceTypeFilter();

    // NOP
    private Filters() {
    }

    /** filter button active menu items. */
    public static class ActiveMenuItemFilter implements MenuItemFilter {
        @Override
        public boolean accept(MenuItem mi) {
            // Rejects items whose currency is unsupported or whose status is Hidden. It also
            // rejects items that are disabled on schedule and set to hide when unactive.
            MenuItemState mis = MenuUtils.getState(mi);
            // Schedule-disabled items without the hide flag pass here and are shown disabled by
            // ButtonInitFactory.
            return MenuUtils.currencySupport(mi.getService()) && !ButtonStatus.Hidden.equals(mis.getButtonStatus())
                    && (!mi.isDisableOnSchedule() || !mi.isHideUnactive());
        }
    }

    /** filter accepting all menu items. */
    public static class VoidMenuItemFilter implements MenuItemFilter {
        @Override
        public boolean accept(MenuItem mi) {
            // Accepts every item, including ones that ACTIVE_ITEM_FILTER would drop.
            return true;
        }
    }

    /** filter accepting all groups. */
    public static class VoidServiceTypeFilter implements ServiceTypeFilter {
        @Override
        public boolean accept(ServiceType st) {
            // Accepts every group, hidden and "#"-prefixed ones included.
            return true;
        }
    }

    /** filter button active group. */
    public static class ActiveServiceTypeFilter implements ServiceTypeFilter {
        @Override
        public boolean accept(ServiceType st) {
            // Groups named with a leading "#" count as inactive, like hidden ones.
            // HotKeyVisitor.processGroup applies the same rule.
            return !st.getName().startsWith("#") && !st.isHidden();
        }
    }
}
