// Stand-in for the maker's hardware library: the queue of print jobs of a printer.
package ru.softlogic.hdw.dev.printer;

import ru.softlogic.hdw.base.Device;
import ru.softlogic.hdw.dev.printer.spooler.PrinterJob;

/** Queues jobs; each is run in turn on the spooler's thread. */
public interface PrintSpooler extends Device {

	void print(PrinterJob job);
}
