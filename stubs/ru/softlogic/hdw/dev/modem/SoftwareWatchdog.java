// Stand-in for the maker's hardware library: the power module of a modem.
package ru.softlogic.hdw.dev.modem;

import java.io.IOException;

/** Power-cycles the modem. */
public interface SoftwareWatchdog {

	void resetModem() throws IOException;
}
