/*
 * Timer loop that, about once a second, gives each registered TimerEntity the passed value from
 * the user activity and drops entities that report completion. The loop and addEntity both lock
 * this instance, so other threads can add entities while the loop runs. The loop ends when its
 * thread is interrupted.
 */
package gardenia.core;

import gardenia.core.activity.UserAction;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import plfx.Options;
import plfx.shell2.timer.Timer;
import plfx.shell2.timer.TimerEntity;

public class BaseTimer implements Timer {

    private final List<TimerEntity> entitys;
    private final Logger log = Options.GUI;
    private final UserAction userAction;

    public BaseTimer(UserAction userAction) {
        this.userAction = userAction;
        entitys = new LinkedList<>();
    }

    @Override
    public void run() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                synchronized (this) {
                    if (!entitys.isEmpty()) {
                        Iterator<TimerEntity> iterator = entitys.iterator();
                        while (iterator.hasNext()) {
                            TimerEntity te = iterator.next();
                            log.info("### " + te);
                            // process returns true when the entity is done; removing through the
                            // iterator keeps the list from throwing
                            // ConcurrentModificationException mid-loop.
                            if (te.process(userAction.getPassed())) {
                                log.info("     entity complete");
                                iterator.remove();
                            }
                        }
                    }
                }
                Thread.sleep(1000);
            }
        } catch (InterruptedException ex) {
            // Restores the interrupt flag that sleep cleared, so code owning this thread can still
            // see it.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Rejecting null here keeps the loop from ever calling process on a null entry.
     */
    public void addEntity(TimerEntity entity) {
        if (entity == null) {
            throw new NullPointerException("TimerEntity");
        }
        synchronized (this) {
            entitys.add(entity);
        }
    }
}
