// Stand-in for the maker's hardware library: a card reader.
package ru.softlogic.hdw.dev.crd;

import ru.softlogic.hdw.base.Device;

/** A card reader: enabled, it takes a card and tells the listener where the card is. */
public interface CardReader extends Device {

	boolean isEnabled();

	void enableDevice(CardStateListener listener);

	void disableDevice();

	void ejectCard() throws CardReaderException;

	/** Frees the reader for other users. */
	void release();

	/** @return magnetic reading, or null when not supported */
	MagneticApi getMagneticApi();

	Description getDescription();
}
