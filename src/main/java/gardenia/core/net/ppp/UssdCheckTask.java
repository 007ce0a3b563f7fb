/*
 * Queries the modem for balance and network data while the dial-up link is down, reports the
 * results to the server and stores them in the session. process releases the link unless its state
 * is already 1, then opens and initialises the modem with retries. It forwards device info to the
 * inherited onDeviceInfo only when that info has changed, sends a ModemState, and reconnects if it
 * disconnected. afterSend, overriding the base class hook, sends a DeviceStatus only the first
 * time it runs on this instance.
 */
package gardenia.core.net.ppp;

import gardenia.app.id.LoggerId;
import gardenia.core.hdw.CompatDeviceInfoListener;
import gardenia.session.Session;

import java.io.IOException;
import java.util.Date;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.dev.modem.Modem;
import ru.softlogic.hdw.dev.modem.ModemInfo;
import ru.softlogic.hdw.dev.modem.NetworkInfo;
import ru.softlogic.hdw.dev.modem.NotRegisteredException;
import ru.softlogic.hdw.dev.modem.OpenException;
import ru.softlogic.hdw.dev.watchdog.WatchDog;
import ru.softlogic.hdw.handling.DeviceInfo;
import ru.softlogic.ppp.Connection;
import ru.softlogic.ppp.DialupException;
import ru.softlogic.ppp.RPCException;
import ru.softlogic.srv.api.modem.ModemState;
import ru.softlogic.srv.api.modem.Operator;
import ru.softlogic.srv.api.status.DeviceStatus;
import ru.softlogic.srv.connector.ClientInterface;

public class UssdCheckTask extends CompatDeviceInfoListener implements DialupTask {

	private final Logger log = LoggerId.DIALUP;
	/**
	 * Last device info sent, kept across runs of the same instance so unchanged info is not sent
	 * again.
	 */
	private DeviceInfo lastDeviceInfo;
	private static final int SLEEP_TIMEOUT = 1000;
	private static final int ATTEMPT_COUNT = 20;
	private static final int ATTEMPT_PAUSE = 500;
	/**
	 * Set by afterSend so the status goes out at most once per instance.
	 */
	private boolean updated = false;

	public UssdCheckTask(ClientInterface client) {
		super(client);
	}

	@Override
	public void process(Connection conn, WatchDog watchDog, Modem modem)
			throws DialupException, RPCException, InterruptedException {
		log.info("Check balance");
		boolean needConnect = false;
		int state = conn.getState();
		log.info("Connection state: " + conn.getStateAsStr(state));
		if (conn.getState() != 1) {
			log.info("Disconnect dialup");
			conn.disconnect();
			needConnect = true;
			Thread.sleep(SLEEP_TIMEOUT);
		}
		try {
			// Only OpenException is retried, with a 500 ms pause, for up to 20 attempts; an
			// IOException or NotRegisteredException is caught outside the loop and ends all
			// attempts.
			for (int i = 0; i < ATTEMPT_COUNT; ++i) {
				try {
					log.info("Try to open device. Attempt " + i);
					modem.open();
					log.info("Done, init modem");
					ModemInfo mi = modem.init();
					DeviceInfo current = mi.getDeviceInfo();
					log.info("Info: " + current);
					if (lastDeviceInfo == null || !lastDeviceInfo.equals(current)) {
						log.info("Send device info to server");
						lastDeviceInfo = current;
						onDeviceInfo(current);
					}
					NetworkInfo ni = modem.getNetworkInfo();
					log.info("Network info: " + ni);
					ModemState ms = new ModemState(
							ni.getBalance(),
							ni.getSignal(),
							new Operator(
									ni.getMncmcc(),
									ni.getName()
							),
							ni.getLac(),
							ni.getCid()
					);
					ms.setImei(mi.getImei());
					ms.setImsi(mi.getImsi());
					client.sendModemState(ms);
					// The session gets the state text read before the disconnect.
					setInSessionDeviceState(conn.getStateAsStr(state), current, ni);
					break;
				} catch (OpenException ex) {
					log.error("Error on open modem port", ex);
					Thread.sleep(ATTEMPT_PAUSE);
				}
			}
		} catch (IOException ex) {
			log.error("Io error", ex);
		} catch (NotRegisteredException ex) {
			log.error(ex.getMessage());
		} finally {
			log.info("Try to close modem");
			// Closed once, after the loop, whether it succeeded, failed or ran out of attempts.
			modem.close();
			log.info("Close done");
		}
		// Reconnects even when the modem query failed, leaving the link as it was found.
		if (needConnect) {
			log.info("Start dialup connection");
			conn.connect();
		}
		log.info("Done");
	}

	@Override
	protected void afterSend(DeviceInfo info) {
		if (!updated) {
			client.sendStatus(new DeviceStatus(Short.valueOf((short) 6), 0));
			updated = true;
		}
	}

	private void setInSessionDeviceState(String state, DeviceInfo info, NetworkInfo ni) {
		Session.setDefaultItem("modem_state", state);
		Session.setDefaultItem("modem_network", ni);
		Session.setDefaultItem("modem_info", info);
		Session.setDefaultItem("modem_last_check", new Date());
	}

}
