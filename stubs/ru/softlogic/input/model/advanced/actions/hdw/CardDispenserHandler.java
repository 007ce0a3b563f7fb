// Stand-in for the maker's input model: the card dispenser as scenarios see it.
package ru.softlogic.input.model.advanced.actions.hdw;

public interface CardDispenserHandler {

	void dispense() throws HardwareException;

	/** Reads the card's barcode (checked by regex) and dispenses the card. */
	String dispenseBarcode(String regex) throws HardwareException;
}
