/*
 * Unit of work run by DialupSystem's loop with its connection, watchdog and modem; thrown
 * exceptions feed that loop's error counters.
 */
package gardenia.core.net.ppp;

import ru.softlogic.hdw.dev.modem.Modem;
import ru.softlogic.hdw.dev.watchdog.WatchDog;
import ru.softlogic.ppp.Connection;
import ru.softlogic.ppp.DialupException;
import ru.softlogic.ppp.RPCException;

public interface DialupTask {

	/**
	 * Pause in milliseconds, passed to Thread.sleep.
	 */
	int TIMEOUT = 4_000;

	public void process(Connection conn, WatchDog watchDog, Modem modem)
			throws DialupException, RPCException, InterruptedException;
}
