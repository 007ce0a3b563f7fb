// Stand-in for the maker's updater: allows an item only when every filter allows it.
package ru.softlogic.update.updater.filter;

import ru.softlogic.update.updater.UpdateItem;

public class AndFilter implements Filter {

	private final Filter[] filters;

	public AndFilter(Filter[] filters) {
		this.filters = filters;
	}

	@Override
	public boolean isAllow(UpdateItem item) {
		for (Filter f : filters) {
			if (!f.isAllow(item)) {
				return false;
			}
		}
		return true;
	}
}
