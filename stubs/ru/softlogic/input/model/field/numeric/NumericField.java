// Stand-in for the maker's input model: a field for a decimal number (an amount).
package ru.softlogic.input.model.field.numeric;

import ru.softlogic.input.model.field.text.TextField;

/**
 * A text field limited to unitCount integer digits and decimalCount decimals.
 */
public class NumericField extends TextField {

	private int decimalCount;
	private int unitCount = 9;

	public int getDecimalCount() {
		return decimalCount;
	}

	public void setDecimalCount(int decimalCount) {
		this.decimalCount = decimalCount;
	}

	public void setUnitCount(int unitCount) {
		this.unitCount = unitCount;
	}
}
