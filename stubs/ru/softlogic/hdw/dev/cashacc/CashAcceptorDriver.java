// Stand-in for the maker's hardware library: a cash acceptor driver (device, threads, control).
package ru.softlogic.hdw.dev.cashacc;

import java.util.List;

/** A driver: its device, the threads the application starts, and an optional DriverControl. */
public interface CashAcceptorDriver {

	CashAcceptorDevice getCashAcceptor();

	List<Thread> getThreads();

	/** @return the emulator's control, null for a real device */
	DriverControl getDriverControl();
}
