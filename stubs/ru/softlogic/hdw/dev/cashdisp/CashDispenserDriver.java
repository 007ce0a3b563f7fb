// Stand-in for the maker's hardware library: a cash dispenser driver.
package ru.softlogic.hdw.dev.cashdisp;

import java.util.List;

/** The dispenser and its threads. */
public interface CashDispenserDriver {

	CashDispenser getDispenser();

	List<Thread> getThreads();
}
