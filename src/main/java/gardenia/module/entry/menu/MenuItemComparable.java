/*
 * Turns a menu item with its state into a button source: hot position and sort order come from the
 * wrapped menu item, and the built button passes that item to the listener when pressed.
 */
package gardenia.module.entry.menu;

import gardenia.core.menu.ComplexMenuItem;
import gardenia.core.menu.utils.ButtonInitFactory;

import plfx.screen.menu.button.MenuButtonInit;

public class MenuItemComparable implements KeyComparable {
    private final ComplexMenuItem item;
    private final MenuItemListener listener;

    /**
     * Both arguments are required, since the button action uses both.
     */
    public MenuItemComparable(ComplexMenuItem item, MenuItemListener listener) {
        if (item == null) {
            throw new NullPointerException();
        }
        if (listener == null) {
            throw new NullPointerException();
        }
        this.item = item;
        this.listener = listener;
    }

    @Override
    public Short getHotPosition() {
        return item.getMenuItem().getHotkeyPosition();
    }

    @Override
    public short getSortOrder() {
        return item.getMenuItem().getSortOrder();
    }

    public ComplexMenuItem getItem() {
        return item;
    }

    /**
     * Each call builds a new action, and id is not used to build the button.
     */
    @Override
    public MenuButtonInit createButtonInit(String id) {
        return ButtonInitFactory.createButtonInit(item.getMenuItem(),
                item.getState(),
                new BaseActionListener() {
            @Override
            protected void onActionImpl() {
                listener.onMenuItem(item.getMenuItem());
            }
        });
    }

    @Override
    public String toString() {
        return "MenuItemComparable{" + "item=" + item + '}';
    }

}
