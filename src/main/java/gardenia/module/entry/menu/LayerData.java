/*
 * Holds one menu layer: the template and its hot, group and mixed button lists, with mixed buttons
 * split into pages. The constructor works out the page count from the mixed area's capacity.
 * reinitScreen connects the page and language controllers and draws every area. The page
 * controller then calls onPage, which redraws. Each redraw rebuilds the button text map that
 * Session exposes. A child layer keeps its parent, so it can repeat the parent's group buttons
 * with the parent's selected group shown as pressed.
 */
package gardenia.module.entry.menu;

import gardenia.app.FxEnv;
import gardenia.core.menu.utils.ButtonInitFactory;
import gardenia.module.entry.menu.rotator.HotKeyRotator;
import gardenia.module.entry.menu.rotator.ServiceRotator;
import gardenia.session.Session;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import plfx.controller.page.PageListener;
import plfx.screen.menu.MenuTemplate;
import plfx.screen.menu.area.ButtonArea;
import plfx.screen.menu.button.MenuButtonInit;

import ru.softlogic.reference.service.ServiceType;

/**
 * Data for menu layer
 */
public class LayerData implements PageListener {
    private final LayerData parent;
    private final ServiceType type;
    private final MenuTemplate menuTemplate;
    private final List<KeyComparable> hotButtons;
    private final List<GroupComparable> groupButtons;
    private final List<KeyComparable> mixedButtons;
    private int pageNo = 0;
    private int pageCount = 0;
    private ServiceType selectedGroup;

    public LayerData(LayerData parent, ServiceType type, MenuTemplate menuTemplate, List<KeyComparable> hotButtons, List<GroupComparable> groupButtons, List<KeyComparable> mixedButtons) {
        this.parent = parent;
        this.type = type;
        this.menuTemplate = menuTemplate;
        this.hotButtons = hotButtons;
        this.groupButtons = groupButtons;
        this.mixedButtons = mixedButtons;
        // Ceiling division: 7 mixed buttons with a capacity of 3 give 2 + 1 = 3 pages. With a
        // capacity of 0 there is no paging, and pageCount stays 0.
        int mac = menuTemplate.getMixedArea().getCapacity();
        if (mac > 0) {
            pageCount = mixedButtons.size() / mac + (mixedButtons.size() % mac > 0 ? 1 : 0);
        }
    }

    public ServiceType getType() {
        return type;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setSelectedGroup(ServiceType selectedGroup) {
        this.selectedGroup = selectedGroup;
    }

    public ServiceType getSelectedGroup() {
        return selectedGroup;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public MenuTemplate getMenuTemplate() {
        return menuTemplate;
    }

    public List<KeyComparable> getHotButtons() {
        return hotButtons;
    }

    public List<GroupComparable> getGroupButtons() {
        return groupButtons;
    }

    public List<KeyComparable> getMixedButtons() {
        return mixedButtons;
    }

    /** Initializing screen */
    public void reinitScreen() {
        // The page controller is set up only when there is a mixed area to page. Registering this
        // as its listener is how onPage gets called.
        if (menuTemplate.getMixedArea().getCapacity() > 0 && menuTemplate.getPageController() != null) {
            menuTemplate.getPageController().setListener(this);
            menuTemplate.getPageController().init(pageCount, pageNo);
        }
        if (menuTemplate.getLangController() != null) {
            menuTemplate.getLangController().init(Session.getLang(), Session.getLangs());
        }
        // type must not be null here; toString also dereferences it.
        menuTemplate.setGroupLogo(type.getImage());
        refreshButtons();
    }

    /**
     * Действие нажатия на номер страницы
     *
     * @param id номер страницы меню
     */
    public void onPage(int id) {
        // The page number is not range-checked. A page past the end makes the mixed subList in
        // refreshButtons throw.
        pageNo = id;
        refreshButtons();
        FxEnv.refreshScreen();
    }

    /** refresh menu buttons */
    private void refreshButtons() {
        // Keys are "current_group" plus the area id and index, such as "hot0" or "mixed2",
        // matching the ids given to the buttons.
        Map<String, Map<String, String>> messages = new HashMap<>();
        messages.put("current_group", ButtonInitFactory.createI18nMap(type));

        if (menuTemplate.getHotArea().getCapacity() > 0) {
            // Hot buttons go through HotKeyRotator first, limited to the area's capacity, and then
            // through ServiceRotator, as the other areas do.
            List<KeyComparable> comparables = HotKeyRotator.getInstance().handleButtons(hotButtons, menuTemplate.getHotArea().getCapacity());
            fillButtonArea(menuTemplate.getHotArea(), ServiceRotator.getInstance().handleButtons(comparables), messages, "hot");
        }
        if (menuTemplate.getGroupArea().getCapacity() > 0) {
            fillButtonArea(menuTemplate.getGroupArea(), ServiceRotator.getInstance().handleButtons(groupButtons), messages, "group");
        }
        // Only a child layer has a previous-group area to fill; fillParentButtonArea reads the
        // parent without a null check.
        if (menuTemplate.getPrevGroupArea().getCapacity() > 0 && parent != null) {
            fillParentButtonArea(menuTemplate.getPrevGroupArea(), messages, "prevgroup");
        }
        int mc = menuTemplate.getMixedArea().getCapacity();
        if (mc > 0) {
            // Only the current page's slice is passed on. For example, 7 buttons with a capacity
            // of 3 on page 2 give subList(6, 7), one button.
            fillButtonArea(menuTemplate.getMixedArea(), ServiceRotator.getInstance().handleButtons(
                    mixedButtons.subList(pageNo * mc, Math.min((pageNo + 1) * mc, mixedButtons.size()))), messages, "mixed");
        }

        Session.setMenuTitles(messages);
    }

    private void fillButtonArea(ButtonArea buttonArea, List<? extends KeyComparable> buttons, Map<String, Map<String, String>> messages, String id) {
        // A null list leaves the area exactly as it was; it is not filled with an empty list.
        if (buttons == null) {
            return;
        }
        List<MenuButtonInit> inits = new LinkedList<>();
        // Buttons beyond the area's capacity are dropped.
        for (int i = 0; i < buttons.size() && i < buttonArea.getCapacity(); i++) {
            MenuButtonInit mbi = buttons.get(i).createButtonInit(id + i);
            messages.put(id + i, mbi.getTexts());
            inits.add(mbi);
        }
        buttonArea.fill(inits);
    }

    private void fillParentButtonArea(ButtonArea buttonArea, Map<String, Map<String, String>> messages, String id) {
        List<GroupComparable> buttons = parent.getGroupButtons();
        ServiceType pst = parent.getSelectedGroup();
        List<MenuButtonInit> inits = new LinkedList<>();
        MenuButtonInit mbi;
        for (int i = 0; i < buttons.size() && i < buttonArea.getCapacity(); i++) {
            GroupComparable gc = buttons.get(i);
            // The parent's selected group, matched by equals on ServiceType, gets the pressed
            // style; with no selection, every button gets the plain style.
            mbi = gc.getServiceType().equals(pst)
                    ? gc.createButtonInit(id + i, "default-prevgroup-pressed")
                    : gc.createButtonInit(id + i, "default-prevgroup");
            messages.put(id + i, mbi.getTexts());
            inits.add(mbi);
        }
        buttonArea.fill(inits);
    }

    @Override
    public String toString() {
        return "LayerData{" +
                "type=" + type.getName() +
                ", hot-cnt=" + hotButtons.size() +
                ", group-cnt=" + groupButtons.size() +
                ", mixed-cnt=" + mixedButtons.size() +
                ", page-cnt=" + pageCount +
                ", page-no=" + pageNo +
                '}';
    }
}
