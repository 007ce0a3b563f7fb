// Stand-in for the maker's input model: a field whose value is picked from a list.
package ru.softlogic.input.model.field.selector;

import java.util.Collections;
import java.util.List;

import ru.softlogic.input.model.field.InputField;

/**
 * The chosen item's value is reported as an InputElement under the field id (value title = item
 * title), and the item's custom data entries are added to the action data.
 */
public class SelectorField extends InputField {

	private StaticStore store;

	public void setStore(StaticStore store) {
		this.store = store;
	}

	public List<SelectorItem> getItems() {
		return store == null ? Collections.emptyList() : store.getItems();
	}
}
