// Stand-in for the maker's hardware library: a job for the print spooler.
package ru.softlogic.hdw.dev.printer.spooler;

import ru.softlogic.hdw.dev.printer.PrintModule;

/** A job: the spooler calls print() on its thread with the printer. */
public interface PrinterJob {

	void print(PrintModule printer);
}
