/*
 * Escalates dial-up recovery as network-error reports pile up, and reboots after a long outage; a
 * report with no error resets the streak.
 */
package gardenia.core.net.ppp;

import gardenia.app.id.LoggerId;
import gardenia.core.reboot.SafeReboot;
import gardenia.core.timer.Timer;

import org.apache.log4j.Logger;

import ru.softlogic.srv.connector.NetObserver;

/**
 * Класс мониторинга сетевого соединения 2.0
 */
public class NetworkObserver2 implements NetObserver {

	private DialupSystem dialupSystem;
	private final Logger log = LoggerId.DIALUP;
	private int errCount = -1;
	private long lastTry;
	private long lastConn;

	public NetworkObserver2(DialupSystem dialupSystem) {
		if (dialupSystem == null)
			throw new NullPointerException("DialupSystem is null");
		this.dialupSystem = dialupSystem;
	}

	@Override
	public void update(boolean netError) {
		log.info("Conn error: " + netError);
		if (!netError) {
			lastConn = Timer.currentSec();
		}
		// Starting from -1, a first error only brings the count to 0. Later errors queue an
		// unthrottled check at 1 and a forced restart at 3. From 6 on, every report tests the
		// outage length, with a restore at 10, 15, 20 and so on.
		errCount = netError ? errCount + 1 : 0;
		if (errCount == 1) {
			log.info("Check state");
			dialupSystem.addTask(new PppRestartTask(false));
		} else if (errCount == 3) {
			log.info("Try to connect/disconnect");
			makeAction(new PppRestartTask(true));
		} else if (errCount >= 6) {
			// lastConn is 0 until a report with no error arrives, so before then the raw
			// Timer.currentSec value is compared against 1800.
			if ((Timer.currentSec() - lastConn) > 1800L) {
				log.info("Is too long no connection, restart terminal");
				SafeReboot.reboot(9);
			}
			if (errCount % 5 == 0) {
				log.info("Try to restore");
				makeAction(new RestoreNetworkTask());
			}
		}
	}

	private void makeAction(DialupTask task) {
		// Allows at most one forced restart or restore per more than 90 Timer.currentSec units; a
		// rejected task is not retried.
		if ((Timer.currentSec() - lastTry) > 90) {
			log.info("Process request");
			lastTry = Timer.currentSec();
			dialupSystem.addTask(task);
		} else {
			log.info("Timeout detected, request rejected");
		}
	}
}
