/*
 * Counts the entries in the process's own file-descriptor directory, logs the count, and raises a
 * one-time GUI problem notice when it exceeds 300.
 */
package gardenia.core;

import gardenia.app.id.LoggerId;

import java.io.File;

import org.apache.log4j.Logger;

import plfx.GuiNotifier;

public class OpenFileWatcher implements Runnable {

    private static final int LIMIT = 300;
    private final File dir = new File("/proc/self/fd/");
    private final Logger log = LoggerId.APP;

    @Override
    public void run() {
        // Where /proc is absent the directory check fails and nothing is logged; listFiles can
        // also return null on an I/O error.
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                log.info("Count of open files: " + files.length);
                if (files.length > LIMIT) {
                    GuiNotifier.notifyProblemOnce(
                            "Too many open files, count=" + files.length);
                }
            }
        }
    }
}
