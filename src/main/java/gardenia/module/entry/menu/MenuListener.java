/*
 * Receives the menu's outcome: a chosen item, or leaving the menu.
 */
package gardenia.module.entry.menu;

import ru.softlogic.reference.menu.MenuItem;

public interface MenuListener {

    void onMenuItem(MenuItem menuItem);

    void onExit();
}
