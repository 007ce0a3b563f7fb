/*
 * Base for the menu search visitors: onMenuItem returns true for any item whose state exists and
 * is not Visible, and hands every other item to _onMenuItem; getItemsFull returns the collected
 * items, capped by max.
 */
package gardenia.module.utility.search;

import gardenia.core.menu.MenuUtils;
import gardenia.core.menu.MenuVisitorAdapter;

import java.util.List;

import ru.softlogic.reference.menu.ButtonStatus;
import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.menu.MenuItemState;

abstract class SearchVisitor extends MenuVisitorAdapter {
    @Override
    public final boolean onMenuItem(MenuItem mi) {
        MenuItemState mis = MenuUtils.getState(mi);
        if (mis != null && !ButtonStatus.Visible.equals(mis.getButtonStatus()))
            return true;
        return _onMenuItem(mi);
    }

    abstract List<MenuItem> getItemsFull(int max);

    abstract boolean _onMenuItem(MenuItem mi);
}
