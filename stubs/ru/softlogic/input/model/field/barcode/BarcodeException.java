// Stand-in for the maker's input model: a scanned code does not fit the screen's barcode rule.
package ru.softlogic.input.model.field.barcode;

public class BarcodeException extends Exception {

	private static final long serialVersionUID = 1L;

	public BarcodeException(String message) {
		super(message);
	}
}
