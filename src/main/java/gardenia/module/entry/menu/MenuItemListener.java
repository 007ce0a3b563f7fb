/*
 * Callback that receives the menu item behind a pressed button.
 */
package gardenia.module.entry.menu;

import ru.softlogic.reference.menu.MenuItem;

public interface MenuItemListener {
    void onMenuItem(MenuItem menuItem);
}
