// Stand-in for the maker's hardware library: fiscal functions of a KKM printer.
package ru.softlogic.hdw.dev.printer;

import java.io.IOException;

/** Fiscal sales and reports. */
public interface KkmModule {

	/**
	 * Prints a fiscal receipt and adds the sale to the shift.
	 * @param total the sum in minor units
	 * @param department the fiscal department, 0 when not used
	 */
	void sell(String image, long total, int department) throws PrintException, IOException;

	/** Z-report of the shift (printed and kept in memory); the shift starts again. */
	ReportResult formReportZMem() throws PrintException, IOException;
}
