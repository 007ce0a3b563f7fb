/*
 * A one-shot task that schedules AdvStatSender once a day. The first delay is chosen so sending
 * happens one day after the current statistics period started.
 */
package gardenia.core.adv.stat;

import gardenia.app.id.LoggerId;

import java.util.Date;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

import ru.softlogic.srv.connector.ClientInterface;

public class AdvStatLoader implements Runnable {

	/**
	 * 1000*60*60*24 = 86,400,000 ms, one day.
	 */
	private static final long INTERVAL = 1000 * 60 * 60 * 24;

	private AdvStatHandler handler;

	private ClientInterface clientInterface;

	private ScheduledExecutorService service;

	private final Logger log = LoggerId.APP;

	public AdvStatLoader(AdvStatHandler handler,
			ClientInterface clientInterface, ScheduledExecutorService service) {
		if (handler == null)
			throw new NullPointerException("AdvStatHandler is null");
		if (clientInterface == null)
			throw new NullPointerException("ClientInterface is null");
		if (service == null)
			throw new NullPointerException("ScheduledExecutorService is null");

		this.handler = handler;
		this.clientInterface = clientInterface;
		this.service = service;
	}

	@Override
	public void run() {
		log.info("Start to load adv statistic sender");
		// Start time of the current counting period. It loads the store if it has not been read
		// yet.
		Date d = handler.getFrom();
		log.info("Last send: " + d);
		// Do we need to run immediately? (e.g. last send is over 1 day ago)
		long current = new Date().getTime() - d.getTime();
		log.info("Time passed, sec: " + current / 1000);
		AdvStatSender advStatSender = new AdvStatSender(handler,
				clientInterface);
		long next = 10 * 1000; // First run in 10 sec by default
		// For example, if 6 hours have passed the first send comes in 18 hours. If the time is
		// zero or negative (the clock is behind the store date), or more than a day has passed,
		// the 10-second default is used.
		if ((current > 0) && (current <= INTERVAL)) {
			next = INTERVAL - current;
		}
		log.info("Next launch, sec: " + next / 1000);
		service.scheduleAtFixedRate(advStatSender, next, INTERVAL,
				TimeUnit.MILLISECONDS);
	}

}
