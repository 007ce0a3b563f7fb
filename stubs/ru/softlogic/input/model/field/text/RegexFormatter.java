// Stand-in for the maker's input model: a mask formatter for values being typed.
package ru.softlogic.input.model.field.text;

/**
 * Lays the value into the default mask ('*' is a character). By step, the mask stops after the
 * last typed character, so the text grows as the customer types.
 */
public class RegexFormatter extends Formatter {

	private String defaultMask;
	private boolean byStep;

	public void setDefaultMask(String defaultMask) {
		this.defaultMask = defaultMask;
	}

	public void setByStep(boolean byStep) {
		this.byStep = byStep;
	}

	@Override
	public String format(String value) {
		return SimpleFormatter.apply(defaultMask, value, byStep);
	}
}
