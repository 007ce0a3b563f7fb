// Stand-in for the maker's input model: accepts an amount within the range the session sets.
package ru.softlogic.input.model.field.text;

import ru.softlogic.input.model.field.numeric.Range;

/**
 * The range is shared: the program sets it from the service's purchase limits.
 */
public class NumericExternalValidator implements Validator {

	private static volatile Range range;

	public static void setRange(Range r) {
		range = r;
	}

	@Override
	public boolean validate(String data) {
		return NumericRangeValidator.check(range, data);
	}
}
