// Stand-in for the maker's updater: chooses the items of an update list to apply.
package ru.softlogic.update.updater.filter;

import ru.softlogic.update.updater.UpdateItem;

public interface Filter {

	boolean isAllow(UpdateItem item);
}
