package gardenia.core.net;

import gardenia.app.id.LoggerId;
import gardenia.core.net.ppp.DialupSystemListener;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Notify for Queue agent start connect. 
 * 
 */
public class QueueAgentNotifier implements DialupSystemListener {
	
	/** Execute service wake up agent */
	private final ScheduledExecutorService service;
	
	/** Agent call up */
    private final QueueAgent agent;

    /** application logger */
    private final Logger log = LoggerId.NETWORK;

    /**
     * Constructs QueueAgentNotifier
     * 
     * @param service
     * @param agent
     */
    public QueueAgentNotifier(ScheduledExecutorService service,
            QueueAgent agent) {
		// Both arguments are required. Null is rejected here, not when a connect event fires.
		if (service == null) {
			throw new NullPointerException("ScheduledExecutorService is null");
		}
		if (agent == null) {
			throw new NullPointerException("QueueAgent is null");
		}
        this.service = service;
        this.agent = agent;
	}

    @Override
    public void afterConnect() {
        log.info("Schedule agent notify");
        // After connect shedule make wakeup
        service.schedule(new WakeUper(), 5, TimeUnit.SECONDS);
    }

    @Override
    public void afterDisconnect() {
        // none
    }

    @Override
    public void onError(Exception ex) {
        // none
    }

    /** Wake up agent. invoke method {@link QueueAgent#wakeup()}. */
    private class WakeUper implements Runnable {
        @Override
        public void run() {
            log.info("Make agent notify");
			// Runs on the executor's thread, not on the thread that reported the connect.
			agent.wakeup();
		}
	}
}
