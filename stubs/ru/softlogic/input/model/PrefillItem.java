// Stand-in for the maker's input model: a form value filled from a terminal attribute.
package ru.softlogic.input.model;

/**
 * Target key and title of a value taken from an attribute (the attribute code is the map key).
 */
public class PrefillItem {

	private final String key;
	private final String title;

	public PrefillItem(String key, String title) {
		this.key = key;
		this.title = title;
	}

	public String getKey() {
		return key;
	}

	public String getTitle() {
		return title;
	}
}
