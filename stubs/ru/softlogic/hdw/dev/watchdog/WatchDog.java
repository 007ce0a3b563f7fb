// Stand-in for the maker's hardware library: a watchdog board that can power-cycle the modem.
package ru.softlogic.hdw.dev.watchdog;

/** Resets the modem by power. */
public interface WatchDog {

	void resetModem();
}
