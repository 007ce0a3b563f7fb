// Stand-in for the maker's input model: data merging for the scenario interpreter.
package ru.softlogic.input.model.advanced.actions;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.StoreHelper;

public final class ContextHelper {

	private ContextHelper() {
	}

	/** A new map: the data with the local values put over it. */
	public static Map<String, Object> mergeData(Map<String, Object> data, Map<String, Object> local) {
		Map<String, Object> res = new LinkedHashMap<>(data);
		if (local != null) {
			res.putAll(local);
		}
		return res;
	}

	/** Elements of a data row, by key. */
	public static Map<String, InputElement> convert(List<InputElement> elements) {
		return StoreHelper.convert(elements);
	}
}
