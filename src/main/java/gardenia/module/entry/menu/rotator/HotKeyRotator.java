/*
 * Singleton that cycles a saved list of menu buttons and periodically calls the menu engine's
 * showTop. After start, a daemon thread polls and, once rotationPeriod seconds have passed since
 * lastUpdate while the entry module is current, schedules rotate through
 * TerminalPlatform.runLater; rotate resets the timer before calling showTop. handleButtons passes
 * buttons through until start, then serves the saved list, shifting it one place per call. stop
 * interrupts the thread and returns handleButtons to pass-through.
 */
package gardenia.module.entry.menu.rotator;

import gardenia.app.FxEnv;
import gardenia.module.Module;
import gardenia.module.ModuleStore;
import gardenia.module.entry.menu.KeyComparable;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import plfx.screen.menu.MenuTemplate;
import plfx.util.TerminalPlatform;

public class HotKeyRotator {

    private static final HotKeyRotator instance = new HotKeyRotator();

    /**
     * Measured in seconds, since it is compared with lastUpdate, which holds
     * System.currentTimeMillis() / 1000.
     */
    private static int rotationPeriod = 7;

    private MenuTemplate menuTemplate;

    /**
     * Holds the very list first passed to handleButtons, not a copy, so Collections.rotate later
     * reorders that caller's list as well.
     */
    private List<KeyComparable> save = new LinkedList<>();
    private volatile boolean rotate; //ротировать или нет

    private volatile long lastUpdate;
    private volatile boolean needUpdate;

    private boolean started;
    
    private boolean needRotate = true;

    private Thread rotatorThread;

    private class Rotator implements Runnable {

        @Override
        public void run() {
            try {
                while (!Thread.currentThread().isInterrupted()) {

                    if ((System.currentTimeMillis() / 1000) - lastUpdate >= rotationPeriod) {

                        Module m = ModuleStore.getModule();

                        // тип 1 - модуль меню
                        if (m != null && m.getType() == Module.ENTRY) {
                            TerminalPlatform.runLater(() -> {
                                rotate();
                            });
                        }
                    }
                    // Polling at half the period, for example 7 * 500 = 3500 ms, means a due
                    // rotation starts at most about that long after the period ends.
                    Thread.sleep(rotationPeriod * 500L);
                }
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private HotKeyRotator() {
    }

    public static HotKeyRotator getInstance() {
        return instance;
    }

    public void fixRotate() {
        rotate = false;
    }

    public boolean isRotate() {
        return rotate;
    }

    public boolean isNeedRotate() {
        return needRotate;
    }

    public void start() {
        started = true;
        lastUpdate = System.currentTimeMillis() / 1000;
        rotatorThread = new Thread(new Rotator(), "HotKeyRotatorThread");
        rotatorThread.setDaemon(true);
        rotatorThread.start();
    }

    public void stop() {
        started = false;
        if (rotatorThread != null) {
            rotatorThread.interrupt();
            rotatorThread = null;
        }
    }

    private void rotate() {
        lastUpdate = System.currentTimeMillis() / 1000;
        if (menuTemplate != null) {
            FxEnv.getMenuEngine().showTop();
        }
    }

    public void setMenuTemplate(MenuTemplate mt) {
        // mt must not be null, since equals is called on it; a new template restarts the
        // countdown, so the first rotation waits a full period.
        needUpdate = !mt.equals(menuTemplate);
        if (needUpdate) {
            lastUpdate = System.currentTimeMillis() / 1000;
        }
        this.menuTemplate = mt;
    }

    public boolean isStarted() {
        return started;
    }

    public List<KeyComparable> handleButtons(List<KeyComparable> buttons, int size) {

        if (!started) {
            return buttons;
        }

        // rotate is false at first and after fixRotate: that call marks it true and returns the
        // saved order unchanged, seeding save from buttons if nothing is stored yet.
        if (!rotate) {
            rotate = true;
            if (save.isEmpty()) {
                save = buttons;
                return buttons;
            } else {
                return save;
            }
        } else {
            List<KeyComparable> result = save;
            int lenght = result.size() - size;
            // Rotates only when save holds more entries than size: for [A,B,C,D] and size 3 the
            // list becomes [D,A,B,C]; when it fits, the order stays and needRotate becomes false.
            if ((lenght != 0) && lenght > 0) {
                needRotate = true;
                Collections.rotate(result, 1);
            } else {
                needRotate = false;
            }
            return result;
        }
    }
}
