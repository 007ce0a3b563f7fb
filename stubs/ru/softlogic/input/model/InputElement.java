// Stand-in for the maker's input model: one entered or computed value of a form (key, title, value).
package ru.softlogic.input.model;

import java.io.Serializable;

/**
 * A value keyed by field id, with the titles shown to the customer and on receipts.
 */
public class InputElement implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private String keyTitle;
	private String keyTitleId;
	private String value;
	private String valueTitle;
	private String valueTitleId;
	private String originalValue;
	private int flags;

	public InputElement() {
	}

	public InputElement(String key, String keyTitle, String value) {
		this(key, keyTitle, value, null, 0);
	}

	public InputElement(String key, String keyTitle, String value, String valueTitle, int flags) {
		this.key = key;
		this.keyTitle = keyTitle;
		this.value = value;
		this.originalValue = value;
		this.valueTitle = valueTitle;
		this.flags = flags;
	}

	public InputElement(InputElement o) {
		key = o.key;
		keyTitle = o.keyTitle;
		keyTitleId = o.keyTitleId;
		value = o.value;
		valueTitle = o.valueTitle;
		valueTitleId = o.valueTitleId;
		originalValue = o.originalValue;
		flags = o.flags;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKeyTitle() {
		return keyTitle;
	}

	public void setKeyTitle(String keyTitle) {
		this.keyTitle = keyTitle;
	}

	public String getKeyTitleId() {
		return keyTitleId;
	}

	public void setKeyTitleId(String keyTitleId) {
		this.keyTitleId = keyTitleId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValueTitle() {
		return valueTitle;
	}

	public void setValueTitle(String valueTitle) {
		this.valueTitle = valueTitle;
	}

	public String getValueTitleId() {
		return valueTitleId;
	}

	public void setValueTitleId(String valueTitleId) {
		this.valueTitleId = valueTitleId;
	}

	/** The value as entered, before formatting. */
	public String getOriginalValue() {
		return originalValue;
	}

	public void setOriginalValue(String originalValue) {
		this.originalValue = originalValue;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public boolean hasFlag(int flag) {
		return (flags & flag) != 0;
	}

	@Override
	public String toString() {
		return key + "=" + value + (valueTitle != null ? " (" + valueTitle + ")" : "");
	}
}
