// Stand-in for the maker's hardware library: a card dispenser driver.
package ru.softlogic.hdw.dev.cvd;

import java.util.List;

/** The dispenser and its threads. */
public interface CardDispenserDriver {

	CardDispenser getCardDispenser();

	List<Thread> getThreads();
}
