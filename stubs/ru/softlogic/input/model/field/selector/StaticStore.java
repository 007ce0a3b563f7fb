// Stand-in for the maker's input model: the fixed list of choices of a selector.
package ru.softlogic.input.model.field.selector;

import java.util.List;

public class StaticStore {

	private final List<SelectorItem> items;

	public StaticStore(List<SelectorItem> items) {
		this.items = items;
	}

	public List<SelectorItem> getItems() {
		return items;
	}
}
