/*
 * Runs one worker loop that executes DialupTask objects against a proxied connection, the watchdog
 * and the modem. Other components enqueue work with addTask; if nothing arrives within 10 seconds,
 * the loop runs its own CheckStateTask instead. Listeners registered here receive connect,
 * disconnect and error events from every task through the proxy. Repeated RPC failures end the
 * loop with a terminal reboot.
 */
package gardenia.core.net.ppp;

import gardenia.app.id.LoggerId;
import gardenia.core.reboot.SafeReboot;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.dev.modem.Modem;
import ru.softlogic.hdw.dev.watchdog.WatchDog;
import ru.softlogic.ppp.BaseConnection;
import ru.softlogic.ppp.Connection;
import ru.softlogic.ppp.ConnectionManager;
import ru.softlogic.ppp.DialupException;
import ru.softlogic.ppp.RPCException;

public class DialupSystem implements Runnable {

	private final Connection conn;
	private final WatchDog watchDog;
	private final Modem modem;
	private final CheckStateTask checkStateTask;
	private final Logger log = LoggerId.DIALUP;
	/**
	 * LinkedBlockingQueue lets addTask be called from other threads while run blocks in poll.
	 */
	private final BlockingQueue<DialupTask> tasks = new LinkedBlockingQueue<>();
	private final Set<DialupSystemListener> listeners = new HashSet<>();
	private int rpcError;
	private int dialupError;

	public DialupSystem(ConnectionManager manager, String connName,
			WatchDog watchDog, Modem modem) {
		if (manager == null)
			throw new NullPointerException("ConnectionManager is null");
		if (connName == null || connName.isEmpty())
			throw new NullPointerException("Connection name is null or empty");
		// watchDog and modem may be null; tasks receive them as given, and hasModem and
		// hasWatchDog report which are present.
		this.watchDog = watchDog;
		this.modem = modem;
		// Passes the live listeners set, so addListener and removeListener affect the already
		// built proxy.
		this.conn = new ConnectionProxy(new BaseConnection(connName, manager), listeners);
		this.checkStateTask = new CheckStateTask();
	}



	public void addListener(DialupSystemListener listener) {
		check(listener);
		this.listeners.add(listener);
	}

	public void removeListener(DialupSystemListener listener) {
		check(listener);
		this.listeners.remove(listener);
	}
	public void addTask(DialupTask task) {
		if (task == null)
			throw new NullPointerException("Task is null");
		this.tasks.add(task);
	}

	@Override
	public void run() {
		log.info("Start thread");
		try {
			for (;;) {
				if (Thread.currentThread().isInterrupted()) {
					break;
				}
				DialupTask dt = tasks.poll(10, TimeUnit.SECONDS);
				try {
					if (dt != null) {
						dt.process(conn, watchDog, modem);
					} else {
						checkStateTask.process(conn, watchDog, modem);
					}
					// Any task that returns normally resets both counters, so only failures with
					// no success between them add up.
					dialupError = 0;
					rpcError = 0;
				} catch (DialupException ex) {
					log.error("Error on dialup", ex);
					++dialupError;
				} catch (RPCException ex) {
					log.error("RPC error on dialup", ex);
					++rpcError;
				}
				// A third RPC failure with no successful task in between calls SafeReboot.reboot
				// with code 8 and stops the loop.
				if (rpcError > 2) {
					log.info("Too many rpc errors, reboot terminal");
					SafeReboot.reboot(8);
					break;
				}
			}
		} catch (InterruptedException ex) {
			log.info("Interrupted");
			// Restores the interrupt flag that poll or a task's sleep cleared, so code running
			// after this method can see it.
			Thread.currentThread().interrupt();
		}
		log.info("Stop thread");
	}

	private void check(DialupSystemListener listener) {
		if (listener == null)
			throw new NullPointerException("DialupSystemListener is null");
	}

	public boolean hasModem() {
		return modem != null;
	}

	public boolean hasWatchDog() {
		return watchDog != null;
	}
}
