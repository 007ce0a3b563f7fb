// Stand-in for the maker's hardware library: listener of scanned barcodes.
package ru.softlogic.hdw.dev.barcode;

/** Called with each scanned code. */
public interface BarcodeListener {

	void onBarcode(String barcode);
}
