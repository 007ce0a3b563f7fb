// Stand-in for the maker's input model: shows a number with the given decimal separator.
package ru.softlogic.input.model.field.text;

/**
 * Replaces the typed decimal separator (input) by the shown one (output).
 */
public class NumericFormatter extends Formatter {

	private final String input;
	private final String output;

	public NumericFormatter(String input, String output) {
		this.input = input;
		this.output = output;
	}

	@Override
	public String format(String value) {
		if (value == null) {
			return null;
		}
		return value.replace(".", output).replace(input, output);
	}
}
