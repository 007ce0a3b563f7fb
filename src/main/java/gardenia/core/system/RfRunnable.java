/*
 * Polls environment risk factors through PcInfoCollector and forwards them to the queue only when
 * they changed since the previous run.
 */
package gardenia.core.system;

import gardenia.app.id.LoggerId;

import org.apache.log4j.Logger;

import ru.softlogic.srv.api.security.EnvRiskFactors;
import ru.softlogic.srv.queue.Queue;

public class RfRunnable implements Runnable {

    private final Queue queue;
    private EnvRiskFactors last;
    private final Logger log = LoggerId.START;

    public RfRunnable(Queue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        EnvRiskFactors erf = PcInfoCollector.getEvnRiskFactors();
        // last starts as null, so the first run always forwards.
        if (!erf.equals(last)) {
            last = erf;
            queue.setEvnRiskFactors(erf);
        }
    }

}
