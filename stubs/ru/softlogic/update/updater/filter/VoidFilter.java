// Stand-in for the maker's updater: allows every item.
package ru.softlogic.update.updater.filter;

import ru.softlogic.update.updater.UpdateItem;

public class VoidFilter implements Filter {

	@Override
	public boolean isAllow(UpdateItem item) {
		return true;
	}
}
