// Stand-in for the maker's hardware library: a bill or coin dispenser.
package ru.softlogic.hdw.dev.cashdisp;

import java.util.Map;

import ru.softlogic.hardware.currency.set.DenominationSet;
import ru.softlogic.hdw.base.Device;
import ru.softlogic.storage.cash.Store;

/** A dispenser: its cassettes are the boxes of its store. */
public interface CashDispenser extends Device {

	Store getStore();

	void addBoxStateListener(BoxStateListener l);

	/**
	 * Dispenses notes from the cassettes.
	 * @param request notes by cassette number
	 * @return the notes given, by cassette number
	 * @throws PayoutException when the device is out of order
	 */
	Map<Short, DenominationSet> dispense(Map<Short, DenominationSet> request) throws PayoutException;
}
