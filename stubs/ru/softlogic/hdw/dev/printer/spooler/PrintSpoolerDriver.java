// Stand-in for the maker's hardware library: a printer driver with its spooler.
package ru.softlogic.hdw.dev.printer.spooler;

import java.util.List;

import ru.softlogic.hdw.dev.printer.PrintSpooler;

/** The spooler and the threads that run its jobs. */
public interface PrintSpoolerDriver {

	PrintSpooler getPrintSpooler();

	List<Thread> getThreads();
}
