// Stand-in for the maker's hardware library: the printer as a job sees it.
package ru.softlogic.hdw.dev.printer;

import java.io.IOException;

/** Prints a text image; a fiscal printer also has its KKM module. */
public interface PrintModule {

	/** @return device class: 1 system printer, 2 fiscal, 7 receipt printer */
	short getPrinterClass();

	void print(String image) throws PrintException, IOException;

	/** @return the fiscal part, null for a plain printer */
	KkmModule getKkmModule();
}
