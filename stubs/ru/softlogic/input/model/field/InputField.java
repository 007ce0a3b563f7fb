// Stand-in for the maker's input model: a field the customer types a value into.
package ru.softlogic.input.model.field;

/**
 * A field with a typed value; the screen reports it as an InputElement under the field id.
 */
public class InputField extends IdentityField {

	private String value;
	private String defaultValue;
	private String exampleValue;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/** A sample value shown to the customer. */
	public String getExampleValue() {
		return exampleValue;
	}

	public void setExampleValue(String exampleValue) {
		this.exampleValue = exampleValue;
	}
}
