// Stand-in for the maker's hardware library: an I/O controller driver.
package ru.softlogic.hdw.dev.ioc;

import java.util.List;

/** The controller and the threads that poll it. */
public interface IOControllerDriver {

	IOController getIOController();

	List<Thread> getThreads();
}
