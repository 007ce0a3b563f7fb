/*
 * Performs a full network recovery. It logs diagnostics and brings the connection to state 1,
 * waits, then reads the modem signal level. Next it resets the modem through its software watchdog
 * and through the WatchDog where present, waits again, and reconnects. If state 1 cannot be
 * reached, it returns without touching the modem or reconnecting. Modem I/O errors in these steps
 * are logged rather than thrown, while exceptions from the final connect reach DialupSystem.
 */
package gardenia.core.net.ppp;

import gardenia.app.id.LoggerId;

import java.io.IOException;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.dev.modem.Modem;
import ru.softlogic.hdw.dev.modem.NotRegisteredException;
import ru.softlogic.hdw.dev.modem.OpenException;
import ru.softlogic.hdw.dev.watchdog.WatchDog;
import ru.softlogic.ppp.Connection;
import ru.softlogic.ppp.DialupException;
import ru.softlogic.ppp.RPCException;
import ru.softlogic.system.util.network.Ping;

class RestoreNetworkTask implements DialupTask {

	private final Logger log = LoggerId.DIALUP;

	@Override
	public final void process(Connection conn, WatchDog watchDog, Modem modem)
			throws DialupException, RPCException, InterruptedException {
		log.info("Check dialup-connection state");
		log.info("    Modem exist: " + (modem != null));
		log.info("    WatchDog exist: " + (watchDog != null));
		log.info("    Ping result: " + (Ping.isNetworkAlive() ? "network alive" : "network error"));
		boolean stopped = stopConn(conn);
		if (stopped) {
			log.info("Connection stopped");
		} else {
			log.error("Error on stop connection");
			return;
		}
		Thread.sleep(DialupTask.TIMEOUT);
		this.checkLink(modem);
		this.resetModem(modem);
		this.resetWdt(watchDog);
		// Fixed 7.5-second pause after the resets, before connect.
		Thread.sleep(7500);
		log.info("Start connection");
		conn.connect();
		log.info("Task done");
	}

	private boolean stopConn(Connection conn) {
		// Up to five rounds: returns true as soon as getState gives 1, otherwise issues
		// disconnect; a failure is logged and the next round tries again. The state after the
		// fifth disconnect is never read, so that attempt yields false.
		for (int i = 0; i < 5; i++) {
			try {
				if (conn.getState() == 1) {
					return true;
				} else {
					log.info("Try to stop connection");
					conn.disconnect();
				}
			} catch (DialupException | RPCException ex) {
				log.error("Error on stop connection", ex);
			}
		}
		return false;
	}

	private void resetWdt(WatchDog watchDog) {
		if (watchDog != null) {
			log.info("WatchDog is present, reset modem");
			watchDog.resetModem();
		} else {
			log.info("WatchDog is not found, can't reboot modem");
		}
	}

	private void resetModem(Modem modem) {
		if (modem != null && modem.getSoftwareWatchdog() != null) {
			log.info("Modem with power module is present, reset modem");
			try {
				modem.open();
				modem.getSoftwareWatchdog().resetModem();
				log.info("Success");
			} catch (IOException | OpenException ex) {
				log.error("Error on reset modem", ex);
			} finally {
				// close runs whether open or the reset succeeded or failed.
				modem.close();
			}
		} else {
			log.info("Modem or modem wdt interface is not found, can't reboot modem");
		}
	}

	private void checkLink(Modem modem) {
		if (modem == null) {
			return;
		}
		try {
			log.info("Get signal level");
			modem.open();
			int level = modem.getSignalLevel();
			log.info("    result: " + level);
		} catch (IOException | OpenException ex) {
			log.error("I/O error", ex);
		} catch (NotRegisteredException ex) {
			log.error("Modem is not registered in gsm network");
		} finally {
			modem.close();
		}
	}
}
