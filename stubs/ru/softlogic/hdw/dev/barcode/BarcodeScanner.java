// Stand-in for the maker's hardware library: a barcode scanner.
package ru.softlogic.hdw.dev.barcode;

import ru.softlogic.hdw.base.Device;

/** A scanner that tells its listeners of each code read. */
public interface BarcodeScanner extends Device {

	void addBarcodeListener(BarcodeListener l);
}
