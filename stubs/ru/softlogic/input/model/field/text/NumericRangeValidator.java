// Stand-in for the maker's input model: accepts a number within a range.
package ru.softlogic.input.model.field.text;

import ru.softlogic.input.model.field.numeric.Range;

public class NumericRangeValidator implements Validator {

	private final Range range;

	public NumericRangeValidator(Range range) {
		this.range = range;
	}

	@Override
	public boolean validate(String data) {
		return check(range, data);
	}

	static boolean check(Range range, String data) {
		if (range == null || data == null || data.isEmpty()) {
			return false;
		}
		try {
			return range.contains(Double.parseDouble(data.replace(',', '.')));
		} catch (NumberFormatException ex) {
			return false;
		}
	}
}
