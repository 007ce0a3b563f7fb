/*
 * Reports and repairs the dial-up link when DialupSystem's loop has no queued task: each call
 * reads the connection state, logs any change, calls connect when the state is 1, and stores the
 * state text in the session.
 */
package gardenia.core.net.ppp;

import gardenia.app.id.LoggerId;
import gardenia.session.Session;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.dev.modem.Modem;
import ru.softlogic.hdw.dev.watchdog.WatchDog;
import ru.softlogic.ppp.Connection;
import ru.softlogic.ppp.DialupException;
import ru.softlogic.ppp.RPCException;

class CheckStateTask implements DialupTask {

	private final Logger log = LoggerId.DIALUP;

	/**
	 * Starts at -1 so the first call logs a transition, unless getState itself returns -1.
	 */
	private int lastState = -1;

	@Override
	public void process(Connection conn, WatchDog watchDog, Modem modem)
			throws DialupException, RPCException, InterruptedException {
		int state = conn.getState();
		if (state != lastState) {
			log.info("Dialup state changed: " + conn.getStateAsStr(lastState) +
					"->" + conn.getStateAsStr(state));
			lastState = state;
		}
		if (state == 1) {
			log.error("Dialup disconnect, try to connect");
			conn.connect();
			log.error("Success");
		}
		setInSessionDeviceState(conn.getStateAsStr(state));
	}

	private void setInSessionDeviceState(String state) {
		Session.setDefaultItem("modem_state", state);
	}
}
