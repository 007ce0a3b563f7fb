/*
 * Schedules NetStatSender to run once a day, aligning the first run with when the current
 * statistics period began so that each period covers about one interval.
 */
package gardenia.core.net.stat;

import gardenia.app.id.LoggerId;

import java.util.Date;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

import ru.softlogic.srv.connector.ClientInterface;

public class NetStatLoader implements Runnable {

	/**
	 * 86,400,000 ms, that is 24 hours; used both as the period length and as the repeat rate.
	 */
	private static final long INTERVAL = 86400000L;
	private NetStatHandler handler;
	private ClientInterface clientInterface;
	private ScheduledExecutorService service;
	private final Logger log = LoggerId.APP;

	
	public NetStatLoader(NetStatHandler handler, ClientInterface clientInterface, ScheduledExecutorService service) {
		
		if (handler == null) {
			throw new NullPointerException("NetStatHandler is null");
		}
		if (clientInterface == null) {
			throw new NullPointerException("ClientInterface is null");
		}
		if (service == null) {
			throw new NullPointerException("ScheduledExecutorService is null");
		}
		this.handler = handler;
		this.clientInterface = clientInterface;
		this.service = service;
	}

	@Override
	public void run() {
		log.info("Start to load network statistic sender");
		Date d = handler.getFrom();
		log.info("Last send: " + d);
		long current = new Date().getTime() - d.getTime();
		log.info("Time passed, sec: " + (current / 1000L));
		NetStatSender nss = new NetStatSender(handler, clientInterface);
		long next = 10000L;
		// Example: a period started 10 hours ago gives current 36,000,000 and next 50,400,000 ms.
		// If more than a day has passed, or the start lies in the future, the first send comes
		// after 10 seconds.
		if (current > 0 && current <= INTERVAL) {
			next = INTERVAL - current;
		}
		log.info("Next launch, sec: " + (next / 1000L));

		service.scheduleAtFixedRate(nss, next, INTERVAL, TimeUnit.MILLISECONDS);
	}

}
