// Stand-in for the maker's references library: chooses menu items.
package ru.softlogic.reference.service;

import ru.softlogic.reference.menu.MenuItem;

public interface MenuItemFilter {

	boolean accept(MenuItem mi);
}
