// Stand-in for the maker's references library: when a menu item is active (days bit mask, time of day).
package ru.softlogic.reference.menu;

import java.io.Serializable;

public class MenuItemSchedule implements Serializable {
	private static final long serialVersionUID = 1L;
	private int days;
}
