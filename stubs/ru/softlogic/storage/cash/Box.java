// Stand-in for the maker's storage library: a cash box whose counts persist.
package ru.softlogic.storage.cash;

import java.util.Date;
import java.util.Map;
import ru.softlogic.hardware.currency.Denomination;

public interface Box {

	short getId();

	BoxInfo getBoxInfo();

	/** Counts now in the box. */
	Map<Denomination, Integer> getCounts();

	boolean isEmpty();

	Date getLastEmpty();

	Date getLastRefill();

	/** Zeroes the box. @return what it held, with the time of the emptying before */
	Collection empty() throws WrongOperationException;

	/** Adds the counts to the box. */
	void refill(Map<Denomination, Integer> counts) throws WrongOperationException;

	/** Adds count notes (coins) of the denomination to the box. */
	void refill(Denomination d, int count) throws WrongOperationException;

	/** @return the device's box behind this one, or null when there is none */
	PhysicalBox getPhysicalBox();
}
