/*
 * A periodic task that takes the counters of the current period, clearing them, and sends them to
 * the server.
 */
package gardenia.core.adv.stat;

import gardenia.app.id.LoggerId;

import java.util.List;

import org.apache.log4j.Logger;

import ru.softlogic.reference.adv.AdvStatistic;
import ru.softlogic.srv.connector.ClientInterface;

public class AdvStatSender implements Runnable {

	private final AdvStatHandler handler;

	private final ClientInterface client;

	private final Logger log = LoggerId.APP;

	public AdvStatSender(final AdvStatHandler handler,
			final ClientInterface client) {
		if (handler == null)
			throw new NullPointerException("AdvStatHandler is null");
		if (client == null)
			throw new NullPointerException("ClientInterface is null");
		this.handler = handler;
		this.client = client;
	}

	@Override
	public void run() {
		log.info("Reset adv stat");
		// The counters are taken and the store is replaced before sending. Shows counted while the
		// send runs go into the new period.
		List<AdvStatistic> as = handler.resetStatistics();
		log.info("send: " + as);
		client.sendAdvStatistics(as);
	}

}
