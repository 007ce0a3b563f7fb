// Stand-in for the maker's hardware library: a card reader driver.
package ru.softlogic.hdw.dev.crd;

import java.util.List;

/** The reader and its threads. */
public interface CardReaderDriver {

	CardReader getCardReader();

	List<Thread> getThreads();
}
