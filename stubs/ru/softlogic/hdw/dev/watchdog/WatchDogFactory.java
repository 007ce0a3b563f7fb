// Stand-in for the maker's hardware library: creates watchdog drivers (type "emul" only).
package ru.softlogic.hdw.dev.watchdog;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.CreatingException;
import ru.softlogic.io.Port;

/** Creates the watchdog emulator: a reset is only logged. */
public final class WatchDogFactory {

	private WatchDogFactory() {
	}

	public static WatchDog createWatchDog(String type, Port port, Logger log) throws CreatingException {
		if (!"emul".equals(type))
			throw new CreatingException("Watchdog " + type + " is not available, use emul");
		return () -> log.info("Watchdog: modem power cycled");
	}
}
