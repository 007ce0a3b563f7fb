/*
 * Closes the current network statistics period through the handler and sends the finished record
 * to the server client; it runs on the loader's daily schedule.
 */
package gardenia.core.net.stat;

import gardenia.app.id.LoggerId;

import org.apache.log4j.Logger;

import ru.softlogic.srv.api.network.NetworkStatistics;
import ru.softlogic.srv.connector.ClientInterface;

public class NetStatSender implements Runnable {

	private final NetStatHandler handler;
	private final ClientInterface client;
	private final Logger log = LoggerId.APP;

	public NetStatSender(NetStatHandler handler, ClientInterface client) {
		
		if (handler == null) {
			throw new NullPointerException("NetStatHandler is null");
		}
		if (client == null) {
			throw new NullPointerException("ClientInterface is null");
		}
		this.handler = handler;
		this.client = client;
	}

	@Override
	public void run() {
		log.info("Reset network stat");
		// Resetting before sending means updates that arrive during the send count toward the new
		// period.
		NetworkStatistics ns = handler.resetStatistics();
		log.info("send: " + ns);
		client.sendNetworStatistics(ns);
	}

}
