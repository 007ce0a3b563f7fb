// Stand-in for the maker's hardware library: a GSM modem.
package ru.softlogic.hdw.dev.modem;

import java.io.IOException;

/** A modem: opened for a few commands, then closed so the link can use the port. */
public interface Modem {

	void open() throws OpenException;

	void close();

	ModemInfo init() throws IOException, NotRegisteredException;

	NetworkInfo getNetworkInfo() throws IOException, NotRegisteredException;

	int getSignalLevel() throws IOException, NotRegisteredException;

	/** @return the power module, or null */
	SoftwareWatchdog getSoftwareWatchdog();

	Api getApi();
}
