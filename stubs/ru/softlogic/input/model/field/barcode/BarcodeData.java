// Stand-in for the maker's input model: the values read from one scanned code.
package ru.softlogic.input.model.field.barcode;

import java.util.List;

import ru.softlogic.input.model.InputElement;

public class BarcodeData {

	private final List<InputElement> elements;

	public BarcodeData(List<InputElement> elements) {
		this.elements = elements;
	}

	/** InputElements taken from the code. */
	public List<InputElement> getElements() {
		return elements;
	}

	@Override
	public String toString() {
		return "BarcodeData" + elements;
	}
}
