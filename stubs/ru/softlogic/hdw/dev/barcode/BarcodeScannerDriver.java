// Stand-in for the maker's hardware library: a barcode scanner driver.
package ru.softlogic.hdw.dev.barcode;

import java.util.List;

/** Its scanner, its threads and, for the emulator, a Control. */
public interface BarcodeScannerDriver {

	BarcodeScanner getBarcodeScanner();

	List<Thread> getThreads();

	/** @return the emulator's control, null for a real device */
	Control getControl();
}
