// Stand-in for the maker's input model: the card reader as scenarios see it.
package ru.softlogic.input.model.advanced.actions.hdw;

public interface CardReaderHandler {

	void enable() throws HardwareException;

	void disable() throws HardwareException;

	void eject() throws HardwareException;

	void release() throws HardwareException;

	String readTrack(int trackId) throws HardwareException;
}
