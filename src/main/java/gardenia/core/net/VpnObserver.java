package gardenia.core.net;

import gardenia.app.id.LoggerId;

import org.apache.log4j.Logger;

import ru.softlogic.srv.connector.RemoteStatusObserver;
import ru.softlogic.system.util.os.OsApi;
import ru.softlogic.system.util.os.OsException;

/**
 * VpnObserver. Class received {@link Runnable} and {@link RemoteStatusObserver}. Observer remote writer capture on
 * {@link #update(int)} and store class field.<br/>
 * Then the thread ({@link #run()}) started vpn or stopped, depending on {@link #vpn} field.
 * 
 * 
 */
public class VpnObserver implements Runnable, RemoteStatusObserver {

	/** application logger. */
	private final Logger log = LoggerId.APP;

	/** vpn enable state */
	private boolean vpn;
	
	/** flag change vpn state */	
	private boolean changed;

	/**
	 * Received vpn change server status. if vpn was change, method {@link #update(int)} notify and set new state vpn
	 * enable or disable, select the parameter remoteStatus bit 4 (vpn enabled).
	 */
	@Override
	public void update(int remoteStatus) {
		// Mask 4 picks the vpn bit; status 5 enables vpn, and status 3 disables it.
		boolean newVpn = (remoteStatus & 4) != 0;
        // A repeated status with the same vpn value does nothing and wakes no one.
        if (vpn != newVpn) {
			vpn = newVpn;
            log.info("New vpn state: " + vpn);
            synchronized (this) {
				changed = true;
				notifyAll();
			}
		}
	}

	/**
	 * Waits for a vpn state change, then starts vpn with {@link OsApi#startVpn()} if enabled, <br/>
	 * else stops it with {@link OsApi#stopVpn()}
	 */
	@Override
	public void run() {
        log.info("Start thread");
		try {
			while (!Thread.currentThread().isInterrupted()) {
				boolean current;
				synchronized (this) {
					// Waits only while no change is pending, so a change made before this thread
					// starts is still handled.
					if (!changed) {
						wait();
					}
					changed = false;
					current = vpn;
				}
				// Several changes made during one start or stop collapse into a single pass that
				// acts on the latest vpn value.
				try {
					if (current) {
                        log.info("Start vpn");
                        OsApi.getInstance().startVpn();
					} else {
                        log.info("Stop vpn");
                        OsApi.getInstance().stopVpn();
					}
                    log.info("Success");
				} catch (OsException ex) {
                    log.error("Error on vpn operation", ex);
				}
			}
		} catch (InterruptedException ex) {
			// Restores the interrupt flag. The loop is left and the thread ends.
			Thread.currentThread().interrupt();
		} // Exit the current thread.

        log.info("Stop thread");
	}

}
