/*
 * Runs a BaseModemJob while the dial-up link is down: process disconnects unless getState already
 * returns 1, executes the job on the modem, and then reconnects only if it was the one that
 * disconnected.
 */
package gardenia.core.net.ppp;

import gardenia.app.id.LoggerId;
import gardenia.core.hdw.modem.BaseModemJob;

import java.util.Objects;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.dev.modem.Modem;
import ru.softlogic.hdw.dev.watchdog.WatchDog;
import ru.softlogic.ppp.Connection;
import ru.softlogic.ppp.DialupException;
import ru.softlogic.ppp.RPCException;

/**
 * Задание для выполнения работы с модемом при отключённом dialup-соединении
 */
public class ModemTask implements DialupTask {

	private final Logger log = LoggerId.DIALUP;
	private static final int SLEEP_TIMEOUT = 1000;
	private final BaseModemJob smsJob;

	public ModemTask(BaseModemJob smsJob) {
		this.smsJob = Objects.requireNonNull(smsJob, "Job is null");
	}

	@Override
	public void process(Connection conn, WatchDog watchDog, Modem modem)
			throws DialupException, RPCException, InterruptedException {
		// Leaves the link as it was found: if the connection was already in state 1, no connect is
		// issued afterwards.
		boolean needConnect = disconnect(conn);
		smsJob.execute(modem);
		connect(conn, needConnect);
		log.info("Done");
	}

	private boolean disconnect(Connection conn) throws RPCException, DialupException, InterruptedException {
		if (conn.getState() != 1) {
			log.info("Disconnect dialup");
			conn.disconnect();
			// One-second pause after the disconnect, before the job uses the modem.
			Thread.sleep(SLEEP_TIMEOUT);
			return true;
		}
		return false;
	}

	private void connect(Connection conn, boolean needConnect) throws RPCException, DialupException {
		if (needConnect) {
			log.info("Start dialup connection");
			conn.connect();
		}
	}
}
