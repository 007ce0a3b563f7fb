/*
 * Memory check that logs a warning when used heap exceeds 50 MB and has grown more than 10 MB
 * since the last warning.
 */
package gardenia.core;

import gardenia.app.id.LoggerId;

import org.apache.log4j.Logger;

public class MemoryWatcher implements Runnable {

    private final Runtime runtime;
    private final Logger log = LoggerId.APP;
    private long lastUsed;

    public MemoryWatcher() {
        runtime = Runtime.getRuntime();
    }

    @Override
    public void run() {
        long tot = runtime.totalMemory() / 1024 / 1024;
        long fr = runtime.freeMemory() / 1024 / 1024;
        long used = tot - fr;

        // lastUsed starts at 0 and changes only when a warning is logged, so a fall in usage never
        // lowers it. For example, warnings fire at 61 and 72 MB but not at 65.
        if (used > 50 && (used - lastUsed) > 10) {
            lastUsed = used;
            log.warn("Memory stat(Mb), used:" + used + ", free:" + fr
                    + ", total: " + tot);
        }
    }
}
