/*
 * Acts on a network-error report by reading the connection state. In state 0 it either forces a
 * disconnect, a 4-second pause and a reconnect, or only logs a ping result; in state 1 it
 * connects. Any other state is only logged.
 */
package gardenia.core.net.ppp;

import gardenia.app.id.LoggerId;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.dev.modem.Modem;
import ru.softlogic.hdw.dev.watchdog.WatchDog;
import ru.softlogic.ppp.Connection;
import ru.softlogic.ppp.DialupException;
import ru.softlogic.ppp.RPCException;
import ru.softlogic.system.util.network.Ping;

class PppRestartTask implements DialupTask {

	private final Logger log = LoggerId.DIALUP;
	private final boolean forceDisconnect;

	public PppRestartTask(boolean forceDisconnect) {
		this.forceDisconnect = forceDisconnect;
	}

	@Override
	public void process(Connection conn, WatchDog watchDog, Modem modem)
			throws DialupException, RPCException, InterruptedException {
		int state = conn.getState();
		log.info("Connection state: " + conn.getStateAsStr(state));
		if (state == 0) {
			if (forceDisconnect) {
				log.info("Force disconnect");
				conn.disconnect();
				Thread.sleep(TIMEOUT);
				log.info("Connect");
				conn.connect();
			} else {
				// Without forceDisconnect nothing on the link is changed; the ping result is only
				// logged.
				log.info("Ping result: " + (Ping.isNetworkAlive() ? "network alive" : "network error"));
			}
		} else if (state == 1){
			log.info("Connect");
			conn.connect();
			log.info("Success");
		}
	}
}
