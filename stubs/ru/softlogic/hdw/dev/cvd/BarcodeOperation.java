// Stand-in for the maker's hardware library: issue a card after reading the barcode printed on it.
package ru.softlogic.hdw.dev.cvd;

/** Issues a card whose barcode must match the pattern; the code read is kept. */
public class BarcodeOperation extends BaseDispenseOperation {

	final String regex;
	private volatile String barcode;

	public BarcodeOperation(String regex) {
		this.regex = regex;
	}

	void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getBarcode() {
		return barcode;
	}
}
