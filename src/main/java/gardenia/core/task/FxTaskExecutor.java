/*
 * Runs one task at a time on a worker thread while a wait screen is shown, then hands the result
 * or error back through TerminalPlatform.runLater. execute() stores the task and wakes run(),
 * which calls the listener's onStart, posts a Shower to open the wait screen, runs the task, calls
 * complete() to clear the slot, and posts a ResultRunner or ErrorRunner. Those runners close the
 * screen saved in control, call the task's callback, then set done and notify sync, and the worker
 * waits for that before taking another task.
 */
package gardenia.core.task;

import gardenia.app.id.LoggerId;

import org.apache.log4j.Logger;

import plfx.shell2.wait.WaitControl;
import plfx.shell2.wait.WaitModule;
import plfx.util.TerminalPlatform;

public class FxTaskExecutor implements ObservableTaskExecutor, Runnable {

    private WaitModule waitModule;
    private Task task;
    private StateListener listener;
    /**
     * Set by the Shower when the wait screen opens, and closed by whichever runner reports the
     * outcome.
     */
    private WaitControl control;
    private final Logger log = LoggerId.DEBUG;
    /**
     * sync and done form the hand-off from the runners back to the worker, which blocks on sync
     * until a runner has set done.
     */
    private final Object sync = new Object();
    private boolean done;

    public FxTaskExecutor(WaitModule waitScreen) {
        if (waitScreen == null) {
            throw new NullPointerException("WaitModule");
        }
        this.waitModule = waitScreen;
    }

    @Override
    public synchronized void execute(Task task) {
        if(task == null){
            throw new NullPointerException("Task is not set");
        }
        // Only one pending task is accepted. complete() clears the slot as soon as the task's
        // execute() returns, so a callback posted after that may already queue the next task.
        if(this.task != null){
            throw new IllegalStateException("Last task is not process: "+this.task.getWaitId());
        }
        log.info("=============================================================================");
        log.info("FxTaskExecutor: execute "+task.getWaitId()+", "+task.toString());
        this.task = task;
        notifyAll();
    }

    @Override
    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        log.info("Start thread");
        while (!Thread.currentThread().isInterrupted()) {
            try {
                synchronized (this) {
                    if(task == null){
                        wait();
                    }
                }
                // Copied so the runners keep the task even after complete() sets the field to
                // null.
                Task local = task;
                log.info("Start task, notify state listener");
                if (listener != null) {
                    listener.onStart();
                }
                TerminalPlatform.runLater(new Shower(task.getWaitId()));
                log.info("Execute process");
                // Reset before running so the later wait on sync blocks until this task's runner
                // has finished.
                done = false;
                try {
                    Object o = local.execute();
                    log.info("Complete");
                    log.debug("Result: "+o);
                    complete();
                    log.info("Hide wait & report result");
                    TerminalPlatform.runLater(new ResultRunner(local, o));
                } catch (Exception ex) {
                    log.info("Error on executing task", ex);
                    complete();
                    log.info("Hide wait & report error");
                    TerminalPlatform.runLater(new ErrorRunner(local, ex));
                } catch (Throwable ex){
                    log.info("Unknown error on executing task", ex);
                    complete();
                    log.info("Hide wait & report error");
                    TerminalPlatform.runLater(new ErrorRunner(local, new Exception(ex)));
                }
                // Waits here until a runner sets done, which keeps the next task from starting
                // before the previous callback has finished.
                synchronized (sync){
                    if(!done){
                        sync.wait();
                    }
                }
                log.info("Process done");
            } catch (InterruptedException ex) {
                // Restoring the interrupt flag makes the loop condition false and ends the thread.
                // Any other throwable is logged and the loop carries on.
                Thread.currentThread().interrupt();
            } catch (Throwable ex){
                log.error("Error on executing task", ex);
            }
        }
        log.info("Stop thread");
    }

    /**
     * Synchronized on the same monitor as execute(), so clearing the slot and accepting a new task
     * do not interleave.
     */
    private synchronized void complete() {
        log.debug("Notify state listener");
        if (listener != null) {
            listener.onComplete();
        }
        log.debug("Remove task");
        task = null;
        log.debug("Done");
    }

    private class Shower implements Runnable {

        private final String id;

        public Shower(String id) {
            this.id = id;
        }

        @Override
        public void run() {
            control = waitModule.show(id);
        }
    }

    private class ResultRunner implements Runnable {

        private final Task task;
        private final Object object;

        public ResultRunner(Task task, Object object) {
            this.task = task;
            this.object = object;
        }

        /**
         * A failure to close the wait screen is only logged, so onResult still runs and done is
         * still set.
         */
        @Override
        public void run() {
            try{
                control.close();
            }catch (Throwable ex){
                log.error("Error on hide wait screen: "+task.toString()+", ", ex);
            }
            log.info("Notify result: "+task.toString());
            try{
                task.onResult(object);
            }catch (Exception ex){
                log.error("Error on notify result: "+task.toString()+", ", ex);
            }
            log.info("Done");
            synchronized (sync){
                done = true;
                sync.notifyAll();
            }
        }
    }

    private class ErrorRunner implements Runnable {

        private final Task task;
        private final Exception exception;

        public ErrorRunner(Task task, Exception exception) {
            this.task = task;
            this.exception = exception;
        }

        @Override
        public void run() {
            try{
                control.close();
            }catch (Throwable ex){
                log.error("Error on hide wait screen: "+task.toString()+", ", ex);
            }
            log.info("Notify result");
            try{
                task.onError(exception);
            }catch (Exception ex){
                log.error("Error on notify error: "+task.toString()+", ", ex);
            }finally{
                log.info("Done");
                synchronized (sync){
                    done = true;
                    sync.notifyAll();
                }
            }
        }
    }
}
