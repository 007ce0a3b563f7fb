/*
 * Keeps the idle counter of a UserAction from running out while a task executes. onStart and
 * onComplete flip a shared active flag under this object's monitor and wake the thread running
 * run(), which calls UserAction.update() after every wake-up. While inactive, the thread blocks
 * until it is notified, so one more update follows onComplete. While active, a 5000 ms timed wait
 * limits the gap between updates.
 */
package gardenia.core.activity;

import gardenia.app.id.LoggerId;
import gardenia.core.task.StateListener;

import org.apache.log4j.Logger;

/**
 * Класс позволяет отслеживать события активности пользователя.
 *
 * Предназначен для контроля простоев терминала в процессе исполнения задачи.
 *
 */
public class TaskStateMonitor implements StateListener, Runnable {

    private UserAction userAction;
    private boolean active;
    private final Logger log = LoggerId.DEBUG;

    public TaskStateMonitor(UserAction userAction) {
        if (userAction == null) {
            throw new NullPointerException("UserAction");
        }
        this.userAction = userAction;
    }

    @Override
    public synchronized void onStart() {
        log.info("TaskStateMonitor: onStart");
        active = true;
        notifyAll();
    }

    @Override
    public synchronized void onComplete() {
        log.info("TaskStateMonitor: onComplete");
        active = false;
        notifyAll();
    }

    @Override
    public void run() {
        log.info("Start thread");
        try {
            while (!Thread.currentThread().isInterrupted()) {
                // While a task is active, the idle counter is reset every 5 seconds
                synchronized (this) {
                    if (!active) {
                        wait();
                    } else {
                        wait(5000L);
                    }
                }
                log.info("Update user action");
                userAction.update();
            }
        } catch (InterruptedException ex) {
            // Restores the interrupt flag that wait() cleared, so the owner of the thread can
            // still see the interruption after run() returns.
            Thread.currentThread().interrupt();
        }
        log.info("Stop thread");
    }
}
