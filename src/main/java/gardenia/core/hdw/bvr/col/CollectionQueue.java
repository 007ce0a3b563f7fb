/*
 * Static entry point for collections. Queued requests go through a background thread and the
 * handler chain; direct collection and refill calls go straight to UtilityHandler. The first
 * addCollection builds the Waiter, the bill, coin and console handler chain and a daemon thread.
 * That thread takes one request at a time, resets the waiter, schedules the chain through
 * TerminalPlatform.runLater and then calls waitForFinish. Storage exceptions from the direct calls
 * are rethrown as CollectionException.
 */
package gardenia.core.hdw.bvr.col;

import gardenia.app.id.LoggerId;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

import plfx.util.TerminalPlatform;

import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.storage.cash.BoxId;
import ru.softlogic.storage.cash.BoxNotFoundException;
import ru.softlogic.storage.cash.WrongOperationException;

public class CollectionQueue {
    /**
     * Stays null until init runs; addCollection uses it to detect the first call.
     */
    private static Thread th;
    /**
     * Unbounded queue, so addCollection never blocks and never rejects a request.
     */
    private static final BlockingQueue<BoxId> reqs = new LinkedBlockingQueue<>();
    private static final Logger log = LoggerId.APP;
    private static Handler handler;
    private static Waiter waiter;

    private CollectionQueue() {}
    
    public static void addCollection(BoxId boxId) {
        if (th == null) init();
        log.info("Add collection request: " + boxId);
        reqs.add(boxId);
    }
    
    /**
     * Runs on the caller's thread and skips the queue and the handler chain.
     */
    public static void makeCollection(CollectionRequest request) throws CollectionException {
        log.info("Make collection: " + request);
        try {
            UtilityHandler.makeCollection(request.getBoxId(), request.getUser());
        } catch (BoxNotFoundException | WrongOperationException ex) {
            throw new CollectionException("Erron on process collection", ex);
        }
    }

    public static void makeCollection(MultiCollectionRequest request) throws CollectionException {
        log.info("Make collection: " + request);
        try {
            UtilityHandler.makeCollection(request.getBoxIds(), request.getUser());
        } catch (BoxNotFoundException | WrongOperationException ex) {
            throw new CollectionException("Erron on process collection", ex);
        }
    }

    /**
     * Same exception handling as the collection methods, with the given denomination counts passed
     * on to the refill.
     */
    public static void makeRefill(CollectionRequest request, Map<Denomination, Integer> counts)
            throws CollectionException {
        log.info("Make collection: " + request);
        try {
            UtilityHandler.makeRefill(request.getBoxId(), request.getUser(), counts);
        } catch (BoxNotFoundException | WrongOperationException ex) {
            throw new CollectionException("Erron on process collection", ex);
        }
    }

    /**
     * Checks th again while holding the class lock, so two first calls racing in addCollection
     * still build only one chain and one thread.
     */
    private static synchronized void init() {
        if (th == null) {
            waiter = new Waiter();
            // Chain order is bill, then coin, then console; ConsoleHandler, at the end, calls
            // finish on the shared Waiter.
            handler = new BillCollectionHandler(new CoinCollectionHandler(
                    new ConsoleHandler(waiter, log), log), log);
            th = new Thread(new LocaRunnable(), "CollectionQueue");
            // Daemon, so an idle thread blocked in take() does not keep the JVM alive.
            th.setDaemon(true);
            th.start();
        }
    }
    
    private static class LocaRunnable implements Runnable {
        @Override
        public void run() {
            log.info("Start thread");
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    log.info("Wait next collection request");
                    BoxId request = reqs.take();
                    // Reset before the chain is scheduled, so a finish from this request cannot be
                    // lost.
                    waiter.reinit();
                    // The chain runs through TerminalPlatform.runLater, not on this thread, so
                    // dialogs are shown from there.
                    TerminalPlatform.runLater(() -> handler.process(request));
                    log.info("Wait for end");
                    waiter.waitForFinish();
                }
            } catch (InterruptedException ex) {
                // Restores the interrupt flag; the loop ends and the thread logs its stop.
                Thread.currentThread().interrupt();
            }
            log.info("Stop thread");
        }
    }
}
