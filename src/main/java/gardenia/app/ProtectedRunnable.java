/*
 * Wraps a Runnable so that any Throwable it throws, Errors included, is logged as fatal and
 * reported once through GuiNotifier instead of escaping to the running thread. A null target is
 * rejected at construction.
 */
package gardenia.app;

import gardenia.app.id.LoggerId;

import org.apache.log4j.Logger;

import plfx.GuiNotifier;

public class ProtectedRunnable implements Runnable {
    private final Runnable parent;
    private final Logger log = LoggerId.START;

    public ProtectedRunnable(Runnable parent) {
        if (parent == null)
            throw new NullPointerException("Runnable is null");

        this.parent = parent;
    }

    @Override
    public void run() {
        try {
            parent.run();
        } catch (Throwable ex) {
            log.fatal("Error in runnable", ex);
            GuiNotifier.notifyErrorOnce(ex.getClass().getSimpleName() + "->" + ex.getMessage());
        }
    }
}
