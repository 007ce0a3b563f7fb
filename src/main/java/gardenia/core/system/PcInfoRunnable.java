/*
 * On each run, collects a full SystemInfo snapshot through PcInfoCollector and stores it in the
 * queue, logging before and after.
 */
package gardenia.core.system;

import gardenia.app.id.LoggerId;

import org.apache.log4j.Logger;

import ru.softlogic.srv.queue.Queue;

public class PcInfoRunnable implements Runnable {

    private final Queue queue;
    private final Logger log = LoggerId.START;

    public PcInfoRunnable(Queue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        log.info("Collect system info");
        queue.setSystemInfo(PcInfoCollector.getPcInfo());
        log.info("System info is collected");
    }
}
