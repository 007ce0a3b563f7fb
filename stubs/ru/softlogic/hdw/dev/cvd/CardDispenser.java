// Stand-in for the maker's hardware library: a card dispenser.
package ru.softlogic.hdw.dev.cvd;

import ru.softlogic.hdw.base.Device;

/** Issues cards; a Barcode module reads the code on each card. */
public interface CardDispenser extends Device {

	/** Optional modules. */
	enum Module {
		Barcode
	}

	boolean isEquipped(Module module);

	/** Starts the dispense; the outcome is set in the operation. */
	void dispense(BaseDispenseOperation operation) throws DispenseException;
}
