/*
 * Turns GUI error and problem notifications into server events: each one is logged and then
 * queued, and a thread running run() takes events from the queue one at a time and sends them
 * through the ClientInterface. The unbounded queue separates the notifying thread from the sending
 * one, so onError and onProblem return without waiting for the server. A restart request instead
 * sends its event directly and then exits through SafeReboot.
 */
package gardenia.app;

import gardenia.app.id.LoggerId;
import gardenia.core.reboot.SafeReboot;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

import plfx.GuiNotifier;

import ru.softlogic.srv.api.event.Event;
import ru.softlogic.srv.api.event.EventType;
import ru.softlogic.srv.connector.ClientInterface;

@SuppressWarnings("WeakerAccess")
class GuiNotifierImpl extends GuiNotifier implements Runnable {
    private final ClientInterface server;
    private final Logger log = LoggerId.START;

    private final BlockingQueue<Event> queue = new LinkedBlockingQueue<>();

    public GuiNotifierImpl(ClientInterface server) {
        if (server == null)
            throw new NullPointerException("ClientInterface is not set");

        this.server = server;
    }

    @Override
    public void onError(Throwable ex) {
        log.error("Notify error", ex);
        // Event text joins thread name, exception class and message, e.g.
        // "main,IllegalStateException:bad state".
        queue.add(new Event(EventType.SoftwareFault,
                Thread.currentThread().getName() + "," + ex.getClass().getSimpleName() + ":" + ex.getMessage()));
    }

    @Override
    public void onError(String message) {
        log.error("Notify error: " + message);
        printStackTrace();
        queue.add(new Event(EventType.SoftwareFault, message));
    }

    @Override
    public void onProblem(String message) {
        log.warn("Notify problem: " + message);
        printStackTrace();
        queue.add(new Event(EventType.Warning, message));
    }

    @Override
    protected void onRequestRestart(String cause) {
        log.error("Software fault, needs restart. Cause: " + cause);
        printStackTrace();
        // Sent directly instead of queued, so it does not wait behind earlier queued events before
        // SafeReboot.exit runs.
        server.sendEvent(new Event(EventType.SoftwareFault, "Reboot requested: " + cause));
        SafeReboot.exit(0, 11);
    }

    private void printStackTrace() {
        // stack dump is disabled
    }

    @Override
    public void run() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                // Blocks until an event arrives; an interrupt while waiting ends the loop and
                // restores the thread's interrupt flag.
                Event ev = queue.take();
                server.sendEvent(ev);
            }
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

}
