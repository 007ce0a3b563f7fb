// Stand-in for the maker's input model: conversions of the form data store (key -> value object).
package ru.softlogic.input.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data store of a form is a map from key to object: mostly InputElement, plus special "#..."
 * entries (sums, fees, nested data lists).
 */
public final class StoreHelper {

	/** Key of the main value of a form (the account or phone number). */
	public static final String MAIN_KEY = "id1";

	private StoreHelper() {
	}

	/** Puts the preset (hidden) values of a sequence into the store. */
	public static void mergeData(Map<String, Object> data, List<InputElement> fields) {
		if (fields != null) {
			for (InputElement ie : fields) {
				data.put(ie.getKey(), new InputElement(ie));
			}
		}
	}

	/** Puts the values returned by an online check over the store. */
	public static void mergeVerifyResult(Map<String, Object> data, Map<String, Object> result) {
		if (result != null) {
			data.putAll(result);
		}
	}

	/** The InputElements of the store, in store order. */
	public static List<InputElement> convert(Map<String, Object> data) {
		List<InputElement> res = new ArrayList<>();
		for (Object o : data.values()) {
			if (o instanceof InputElement) {
				res.add((InputElement) o);
			}
		}
		return res;
	}

	/** The InputElements of a data row, by key. */
	public static Map<String, InputElement> convert(List<InputElement> elements) {
		Map<String, InputElement> res = new LinkedHashMap<>();
		if (elements != null) {
			for (InputElement ie : elements) {
				res.put(ie.getKey(), ie);
			}
		}
		return res;
	}

	/** As {@link #convert(List)}, typed as a store. */
	public static Map<String, Object> convertObj(List<InputElement> elements) {
		return new LinkedHashMap<>(convert(elements));
	}

	/** Key to plain value of every InputElement of the store (special "#" keys excluded). */
	public static Map<String, String> convertDep(Map<String, Object> data) {
		Map<String, String> res = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : data.entrySet()) {
			if (e.getValue() instanceof InputElement && !e.getKey().startsWith("#")) {
				String v = ((InputElement) e.getValue()).getValue();
				res.put(e.getKey(), v == null ? "" : v);
			}
		}
		return res;
	}

	/** The InputElements of the store without the special "#" keys. */
	public static Map<String, InputElement> clear(Map<String, Object> data) {
		Map<String, InputElement> res = new LinkedHashMap<>();
		if (data != null) {
			for (Map.Entry<String, Object> e : data.entrySet()) {
				if (e.getValue() instanceof InputElement && !e.getKey().startsWith("#")) {
					res.put(e.getKey(), (InputElement) e.getValue());
				}
			}
		}
		return res;
	}

	/** The store without multi-valued entries (lists of nested data). */
	public static Map<String, Object> clearMulti(Map<String, Object> data) {
		Map<String, Object> res = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : data.entrySet()) {
			if (!(e.getValue() instanceof List)) {
				res.put(e.getKey(), e.getValue());
			}
		}
		return res;
	}

	/** The value of the main element "id1", or null. */
	public static String getMainValue(Map<String, Object> data) {
		Object o = data == null ? null : data.get(MAIN_KEY);
		return o instanceof InputElement ? ((InputElement) o).getValue() : null;
	}

	/** The InputElement under key, or null. */
	public static InputElement getElement(String key, Map<String, Object> data) {
		Object o = data == null ? null : data.get(key);
		return o instanceof InputElement ? (InputElement) o : null;
	}

	/** The element under key, or an empty element with that key. */
	public static InputElement getElement2(String key, Map<String, InputElement> data) {
		InputElement ie = data.get(key);
		return ie != null ? ie : new InputElement(key, key, "");
	}
}
