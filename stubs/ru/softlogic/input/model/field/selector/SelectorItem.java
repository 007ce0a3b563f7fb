// Stand-in for the maker's input model: one choice of a selector field.
package ru.softlogic.input.model.field.selector;

import java.util.Map;

/**
 * A choice: title shown, value stored, and custom data put into the screen's action data when it
 * is chosen (e.g. "#redirect" or "#sequence").
 */
public class SelectorItem {

	private String title;
	private String titleId;
	private final String value;
	private Map<String, Object> customData;

	public SelectorItem(String title, String value) {
		this.title = title;
		this.value = value;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleId() {
		return titleId;
	}

	public void setTitleId(String titleId) {
		this.titleId = titleId;
	}

	public String getValue() {
		return value;
	}

	public Map<String, Object> getCustomData() {
		return customData;
	}

	public void setCustomData(Map<String, Object> customData) {
		this.customData = customData;
	}

	@Override
	public String toString() {
		return title + "=" + value;
	}
}
