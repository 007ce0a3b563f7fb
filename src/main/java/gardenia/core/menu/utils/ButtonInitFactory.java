package gardenia.core.menu.utils;

import gardenia.core.hdw.bvr.oper.NewKeeper2;
import gardenia.core.menu.MenuUtils;
import gardenia.session.Session;
import gardenia.session.TextHelper;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import plfx.screen.menu.button.ActionListener;
import plfx.screen.menu.button.MenuButtonInit;
import plfx.util.Locator;

import ru.softlogic.reference.menu.ButtonStatus;
import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.menu.MenuItemState;
import ru.softlogic.reference.service.Service;
import ru.softlogic.reference.service.ServiceLang;
import ru.softlogic.reference.service.ServiceType;
import ru.softlogic.reference.service.ServiceTypeLang;
import ru.softlogic.system.util.FileUtil;

/**
 * Factory createButtonInit methods. Factory value {@link MenuButtonInit} and set values.
 *
 */
public class ButtonInitFactory {
    //NOP
    private ButtonInitFactory() {}

    /**
     * Create button init. Create and initializes the button with the values.
     * 
     * @param menuItem
     *            validate object
     * @param listener
     *            listener event on action
     * @return button init.
     */
    public static MenuButtonInit createButtonInit(MenuItem menuItem, ActionListener listener) {
        // Same as the three-argument form, with the item state looked up through
        // MenuUtils.getState.
        return createButtonInit(menuItem, MenuUtils.getState(menuItem), listener);
    }

    /**
     * Create button init. Create and initializes the button with the values.
     * 
     * @param menuItem
     *            menu item
     * @param mis
     *            state menu item
     * @param listener
     *            listener event on action
     * @return button init.
     */
    public static MenuButtonInit createButtonInit(MenuItem menuItem, MenuItemState mis, ActionListener listener) {
        // The alternative logo is tried first, under the current skin's image folder. The service
        // image is used when no URL resolves or the file is not on disk.
        String img = menuItem.getLogoAlt();

        URL url = Locator.getUrl("/gui/skin/{name}/img/" + img, false);
        if (url == null || !FileUtil.checkFileExists(url.getPath())) {
            img = menuItem.getService().getImage();
        }

        // An empty image name becomes null, so the button gets no logo instead of an empty path.
        String logo = TextHelper.isEmpty(img) ? null : img;
        
        ButtonStatus btnStatus = mis.getButtonStatus();

        Service service = menuItem.getService();

        // Stays null unless flag 8 is set, so the button gets no commission text.
        String comm = null;
        // flag 8: show commission on the button
        if (menuItem.hasFlag(8)) {
            comm = MenuUtils.getCommissionValue(menuItem.getCommission());
        }
        Map<String, String> tagPath = MenuUtils.getTagPaths(menuItem);
        // Language code to service name. The "_" entry is written after the loop, so the default
        // name replaces any "_" key from the service languages.
        Map<String, String> langs = new HashMap<>();
        if (service.getLangs() != null) {
            for (String sl : service.getLangs().keySet()) {
                langs.put(sl, ((ServiceLang) service.getLangs().get(sl)).getName());
            }
        }
        langs.put("_", service.getName());
        // A schedule-disabled item is either dropped by Filters.ACTIVE_ITEM_FILTER (when it hides
        // unactive items) or shown here as disabled. A currency mismatch or a Blocked status also
        // disables it.
        boolean disable = !validateCurrency(menuItem) || (menuItem.isDisableOnSchedule() && !menuItem.isHideUnactive())
                || btnStatus == ButtonStatus.Blocked;
        MenuButtonInit mi = new MenuButtonInit(null, service.getName(), langs, logo, service.getStyle(), null, disable,
                listener, tagPath, comm);
        return mi;
    }

    /**
     * Create button init for ServiceType. Create and initializes the button with the values.
     * 
     * @param serviceType
     *            data of button
     * @param style
     *            button style, if null or empty the style of the service type is used
     * @param actionListener
     *            listener event on action
     * @return button init.
     */
    public static MenuButtonInit createButtonInit(ServiceType serviceType, String style, ActionListener actionListener) {
        String img = serviceType.getImage();
        // Only an explicit TRUE counts as blocked, so null is not blocked. A group with no active
        // nested groups or items under the active filters is also disabled.
        boolean disable = Boolean.TRUE.equals(serviceType.getBlocked())
                || serviceType.getNestedCount(Filters.ACTIVE_GROUP_FILTER, Filters.ACTIVE_ITEM_FILTER) == 0;

        // A non-empty style argument overrides the group's own style. Null or "" keeps the group
        // style.
        MenuButtonInit mbi = new MenuButtonInit(null, serviceType.getName(), createI18nMap(serviceType),
                TextHelper.isEmpty(img) ? null : img, (style == null || style.isEmpty()) ? serviceType.getStyle()
                        : style, null, disable, actionListener);
        return mbi;
    }

    /**
     * Create i18n map of the service type names by language. The key "_" holds the default name.
     * 
     * @param serviceType
     *            validate ServiceType
     * @return Map<String, String>
     */
    public static Map<String, String> createI18nMap(ServiceType serviceType) {
        // "_" is written last, so the default name wins over any "_" language entry.
        Map<String, String> langs = new HashMap<>();
        if (serviceType.getLangs() != null) {
            for (String sl : serviceType.getLangs().keySet()) {
                langs.put(sl, ((ServiceTypeLang) serviceType.getLangs().get(sl)).getName());
            }
        }
        langs.put("_", serviceType.getName());
        return langs;
    }
    
    /**
     * Currency validation menu item.
     * 
     * @param menuItem
     *            MenuItem
     * @return true, if the keeper holds no money, or the {@link NewKeeper2} currency equals the input currency of the
     *         menu item service
     */
    private static boolean validateCurrency(MenuItem menuItem) {
        // With no money in the keeper (empty, and no out value or an empty one), every item passes
        // whatever its currency.
        NewKeeper2 keeper = Session.getPayEnv().getKeeper();
        String currency = keeper.getCurrency();
        if (keeper.isEmpty() && (keeper.getOut() == null || keeper.getOut().isEmpty())) {
            return true;
        }
        // Once money is held, the service input currency must equal the keeper currency exactly. A
        // null service currency always fails, which disables the button.
        String curr = menuItem.getService().getInCurrency();
        if (curr == null) {
            return false;
        }
        return curr.equals(currency);
    }
}
