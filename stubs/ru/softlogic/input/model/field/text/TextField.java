// Stand-in for the maker's input model: a field typed on an on-screen keyboard.
package ru.softlogic.input.model.field.text;

import ru.softlogic.input.model.field.InputField;

/**
 * A typed field: keyboard, length limits, the formatter of the shown text, the validator of the
 * value (checked on "next").
 */
public class TextField extends InputField {

	private Keyboard keyboard = new Keyboard(KeyboardType.Text);
	private Formatter formatter;
	private Validator validator;
	private VoidFilter filter;
	private int minLength;
	private int maxLength = 255;

	public void setKeyboard(Keyboard keyboard) {
		this.keyboard = keyboard;
	}

	public void setFormatter(Formatter formatter) {
		this.formatter = formatter;
	}

	public void setValidator(Validator validator) {
		this.validator = validator;
	}

	public void setFilter(VoidFilter filter) {
		this.filter = filter;
	}

	public void setMinLength(int minLength) {
		this.minLength = minLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	/** True when the value fits the length limits and the validator. */
	public boolean isValid(String value) {
		String v = value == null ? "" : value;
		if (v.length() < minLength || v.length() > maxLength) {
			return false;
		}
		return validator == null || validator.validate(v);
	}

	/** The text shown for a value. */
	public String format(String value) {
		return formatter == null ? value : formatter.format(value);
	}
}
