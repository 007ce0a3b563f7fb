/*
 * Logs a stack trace of every live thread: a separator and header, then each thread's name
 * followed by its frames indented four spaces, then a closing marker.
 */
package gardenia.core;

import gardenia.app.id.LoggerId;

import java.util.Map;

import org.apache.log4j.Logger;

public class ThreadDumpReader implements Runnable {

    private final Logger log = LoggerId.START;

    @Override
    public void run() {
        final Map<Thread, StackTraceElement[]> elements =
                Thread.
                getAllStackTraces();
        // getAllStackTraces gives a snapshot at call time; an empty map logs nothing at all.
        if (!elements.isEmpty()) {
            log.info("------------------------------------------------------------");
            log.info("Threads stack traces");
            for (Map.Entry<Thread, StackTraceElement[]> e : elements.entrySet()) {
                log.info(e.getKey().getName());
                for (StackTraceElement se : e.getValue()) {
                    log.info("    " + se.toString());
                }
            }
            log.info("---");
        }
    }
}
