/*
 * Collects hot menu items and groups. The constructor seeds items from References hot items,
 * skipping hidden and repeated ones, and seeds types from the hot groups. If addToMaxCount is
 * true, a later walk tops up items with visible items that have no hotkey position, until items
 * plus types reach maxCount. If it is false, isObtained is always true, so the walk adds nothing
 * and stops at the first group it processes.
 */
package gardenia.core.menu;

import java.util.LinkedList;
import java.util.List;

import ru.softlogic.reference.References;
import ru.softlogic.reference.menu.ButtonStatus;
import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.menu.MenuItemState;
import ru.softlogic.reference.service.ServiceType;

/**
 * Если true addToMaxCount, то скидываем в items и типы. Если их сумма >= maxCount,
 * то не посещаем больше далее по меню
 */
public class HotVisitorNg extends MenuVisitorAdapter {

    private final int maxCount;
    private final boolean addToMaxCount;
    private final List<ComplexMenuItem> items;
    private final List<ServiceType> types;

    public HotVisitorNg(int maxCount, boolean addToMaxCount) {
        this.maxCount = maxCount;
        this.addToMaxCount = addToMaxCount;
        this.items = new LinkedList<>();
        List<MenuItem> hotItems = References.getHotItems();
        if (hotItems != null) {
            for (MenuItem mi : hotItems) {
                // Seeded items are added before any limit check, so they can exceed maxCount on
                // their own.
                process(mi);
            }
        }
        types = new LinkedList<>();
        List<ServiceType> hotGroups = References.getHotGroups();
        if (hotGroups != null) {
            types.addAll(hotGroups);
        }
    }

    @Override
    public boolean onMenuItem(MenuItem mi) {
        if (isObtained()) return false;                      //уже получили достаточно
        // An item with a manual hotkey position is skipped, but the walk goes on.
        if (mi.getHotkeyPosition() != null) return true;      //уже прописан ручками в hotkey
        process(mi);
        return !isObtained();           //когда получили достаточно, то прекращаем посещать другие MI и группы
    }

    @Override
    public boolean onGroup(ServiceType st) {
        return !isObtained();
    }

    private void process(MenuItem menuItem) {
        final MenuItemState state = MenuUtils.getState(menuItem);
        ComplexMenuItem cmi = new ComplexMenuItem(menuItem, state);
        // contains compares menu items only, so an item already taken from the hot list is not
        // added again during the walk.
        if (state.getButtonStatus() != ButtonStatus.Hidden && !items.contains(cmi)) {     //отображаем в меню
            items.add(new ComplexMenuItem(menuItem, state));
        }
    }

    private boolean isObtained() {
        // For example, maxCount 8 with 3 hot groups and 5 items gives 8 >= 8, so collection is
        // complete.
        return !addToMaxCount || items.size() + types.size() >= maxCount;
    }

    @Override
    public boolean onEnd() {
        // Returning false means there is only one pass.
        return false;
    }

    @Override
    public boolean processGroup(ServiceType st) {
        // Groups named with a leading "#" or marked hidden are skipped together with their items
        // and subgroups.
        return !st.getName().startsWith("#") && !st.isHidden();
    }

    public List<ComplexMenuItem> getItems() {
        return items;
    }

    public List<ServiceType> getTypes() {
        return types;
    }

}
