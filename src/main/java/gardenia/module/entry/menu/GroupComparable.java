/*
 * Wraps a service group as a menu key that sorts and places itself by the group's own hotkey
 * position and sort order. Its buttons are built from the service type. A click goes through
 * BaseActionListener, which counts the menu visit, and then calls GroupListener.onGroup with the
 * group and the level passed to the constructor. The group and the listener are both required,
 * because every click uses them.
 */
package gardenia.module.entry.menu;

import gardenia.core.menu.utils.ButtonInitFactory;

import plfx.screen.menu.button.MenuButtonInit;

import ru.softlogic.reference.service.ServiceType;

/**
 * Кнопка группы услуг
 */
public class GroupComparable implements KeyComparable {
    private final ServiceType st;
    private final int level;
    private final GroupListener listener;

    public GroupComparable(ServiceType st, int level, GroupListener listener) {
        if (st == null) {
            throw new NullPointerException("ServiceType is null");
        }
        if (listener == null) {
            throw new NullPointerException("GroupListener is null");
        }
        this.st = st;
        this.level = level;
        this.listener = listener;
    }

    public ServiceType getServiceType() {
        return st;
    }

    /** {@inheritDoc} */
    @Override
    public Short getHotPosition() {
        return st.getHotkeyPosition();
    }

    /** {@inheritDoc} */
    @Override
    public short getSortOrder() {
        return st.getSortOrder();
    }

    /** Создает инициализатор кнопки с указанным стилем */
    public MenuButtonInit createButtonInit(String id, String style) {
        // The style lets LayerData show the parent's selected group as pressed.
        return ButtonInitFactory.createButtonInit(st, style, new BaseActionListener() {
            @Override
            protected void onActionImpl() {
                listener.onGroup(st, level);
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    public MenuButtonInit createButtonInit(String id) {
        // Same as the styled variant, but it passes a null style.
        return ButtonInitFactory.createButtonInit(st, null, new BaseActionListener() {
            @Override
            protected void onActionImpl() {
                listener.onGroup(st, level);
            }
        });
    }

    @Override
    public String toString() {
        return "GroupComparable{" +
                "st=" + st +
                '}';
    }
}
