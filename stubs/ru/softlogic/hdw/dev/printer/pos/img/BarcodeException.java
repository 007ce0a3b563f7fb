// Stand-in for the maker's hardware library: a barcode could not be made or read.
package ru.softlogic.hdw.dev.printer.pos.img;

/** A barcode could not be made or read. */
public class BarcodeException extends Exception {

	private static final long serialVersionUID = 1L;

	public BarcodeException(String msg) {
		super(msg);
	}
}
