/*
 * Pairs a menu item with its state, and both must be non-null. Equality and hashing look only at
 * the menu item, so two instances that differ only in state count as equal. HotVisitorNg relies on
 * this when it calls items.contains to skip a menu item it has already collected.
 */
package gardenia.core.menu;

import java.util.Objects;

import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.menu.MenuItemState;

public class ComplexMenuItem {
    private final MenuItem menuItem;
    private final MenuItemState state;

    public ComplexMenuItem(MenuItem menuItem, MenuItemState state) {
        if (menuItem == null) {
            throw new NullPointerException("MenuItem is null");
        }
        if (state == null) {
            throw new NullPointerException("MenuItemState is null");
        }
        this.menuItem = menuItem;
        this.state = state;
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }

    public MenuItemState getState() {
        return state;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Only menuItem feeds the hash, matching equals, which ignores state.
        hash = 17 * hash + Objects.hashCode(this.menuItem);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ComplexMenuItem other = (ComplexMenuItem) obj;
        // State is deliberately left out of the comparison.
        return Objects.equals(this.menuItem, other.menuItem);
    }

    @Override
    public String toString() {
        return "ComplexMenuItem{" + "menuItem=" + menuItem + ", state=" + state + '}';
    }
}
