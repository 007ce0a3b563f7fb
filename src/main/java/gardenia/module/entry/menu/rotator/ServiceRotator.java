/*
 * Singleton that, for menu groups flagged for rotation, shows one of the group's own entries in
 * place of the group and advances to the next entry on each handleButtons call. Those entries come
 * from a RotationList cached per ServiceType, and setMenuTemplate drops the cache whenever the
 * template changes. After start, a daemon thread polls and, once rotationPeriod seconds have
 * passed while the entry module is current, schedules rotate through TerminalPlatform.runLater to
 * reset the timer and call showTop.
 */
package gardenia.module.entry.menu.rotator;

import gardenia.app.FxEnv;
import gardenia.app.id.LoggerId;
import gardenia.module.Module;
import gardenia.module.ModuleStore;
import gardenia.module.entry.menu.GroupComparable;
import gardenia.module.entry.menu.KeyComparable;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

import plfx.screen.menu.MenuTemplate;
import plfx.util.TerminalPlatform;

import ru.softlogic.reference.service.ServiceType;

/*
 * Ситуация: менюшка, при желании, может содержать на 1-м 
 * месте групппу. Следовательно, сервис ротатор работает исходя 
 * из того, что мы имеем мапу, где ключ - ServiceType, значение - 
 * RotationList.
 */
public class ServiceRotator {

    private static final ServiceRotator instance = new ServiceRotator();

    /**
     * Lower bound enforced by setRotationInterval, and also the starting period, in seconds.
     */
    private static final int MIN_PERIOD = 10; //сек
    /**
     * Static, so an accepted interval applies to the single instance; the rotator thread rereads
     * it on each loop, so a change takes effect from the next sleep.
     */
    private static int rotationPeriod = MIN_PERIOD;

    private MenuTemplate menuTemplate;

    /**
     * Cache of rotation lists per flagged group; each list keeps its own position, so rotation
     * carries on across calls until the cache is cleared.
     */
    private final Map<ServiceType, RotationList> groupMap;
    private volatile boolean needUpdate;
    private volatile long lastUpdate;

    private final Logger log = LoggerId.GUI;

    private boolean started;

    private Thread rotatorThread;

    private class Rotator implements Runnable {

        @Override
        public void run() {
            try {
                while (!Thread.currentThread().isInterrupted()) {

                    if ((System.currentTimeMillis() / 1000) - lastUpdate >= rotationPeriod) {

                        Module m = ModuleStore.getModule();
                        log.debug("ServiceRotator: current module: " + m);
                        // тип 1 - модуль меню
                        if (m != null && m.getType() == Module.ENTRY) {
                            log.info("ServiceRotator: rotate");
                            TerminalPlatform.runLater(() -> {
                                rotate();
                            });
                        }
                    }
                    // Checks at half the period: 10 seconds gives a 5000 ms sleep.
                    Thread.sleep(rotationPeriod * 500L);
                }
            } catch (InterruptedException ex) {
                // The catch lies outside the loop, so an interrupt from stop ends run; the flag is
                // restored on the way out.
                Thread.currentThread().interrupt();
            }
        }
    }

    private ServiceRotator() {
        groupMap = new ConcurrentHashMap<>();
    }

    public static ServiceRotator getInstance() {
        return instance;
    }

    public void start() {
        started = true;
        lastUpdate = System.currentTimeMillis() / 1000;
        rotatorThread = new Thread(new Rotator(), "ServiceRotatorThread");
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
        // mt must not be null; a changed template restarts the countdown and discards the cached
        // lists, so groups are rebuilt on the next handleButtons call.
        needUpdate = !mt.equals(menuTemplate);
        if (needUpdate) {
            lastUpdate = System.currentTimeMillis() / 1000;
            log.debug("ServiceRotator: clear groupMap");
            groupMap.clear();
        }
        log.debug("ServiceRotator: set menu template " + mt);
        this.menuTemplate = mt;
    }

    public List<KeyComparable> handleButtons(List<? extends KeyComparable> buttons) {

        log.debug("ServiceRotator: started = " + started);
        if (!started) {
            // Unchecked cast: before start the caller's list is returned as is, with groups left
            // unreplaced.
            return (List<KeyComparable>) buttons;
        }

        List<KeyComparable> result = new LinkedList<>();
        for (KeyComparable kc : buttons) {
            log.debug("ServiceRotator: handle " + kc.getClass());
            if (kc instanceof GroupComparable) {
                GroupComparable gc = (GroupComparable) kc;
                // флаг 1 - группа с ротацией
                if (gc.getServiceType().hasFlag((short) 1)) {
                    // A cached list yields its next entry, so for entries [X,Y] successive calls
                    // give X, Y, X.
                    RotationList rList = groupMap.get(gc.getServiceType());
                    log.debug("ServiceRotator: rlist = " + rList);
                    if (rList != null) {
                        log.debug("ServiceRotator: rlist size = " + rList.size());
                        result.add(rList.nextElement());
                    }
                    if (rList == null) {
                        List<KeyComparable> mixed = RotatorHelper.getMixedItems(gc.getServiceType());
                        // An empty or null mixed list is not cached, so the group itself is shown
                        // and getMixedItems runs again on the next call.
                        if (mixed != null && !mixed.isEmpty()) {
                            rList = new RotationList(mixed);
                            log.debug("ServiceRotator: created rlist size = " + rList.size());
                            groupMap.put(gc.getServiceType(), rList);
                            result.add(rList.nextElement());
                            continue;
                        }
                        result.add(gc);
                    }
                    continue;
                } else {
                    result.add(kc);
                    continue;
                }
            }
            result.add(kc);
        }
        return result;
    }

    public boolean isStarted() {
        return started;
    }

    public void setRotationInterval(int interval) {
        if (interval != rotationPeriod) {
            // Differing values below MIN_PERIOD are only logged: 5 keeps the current period, while
            // 15 is accepted and gives a 7500 ms poll sleep.
            if (interval >= MIN_PERIOD) {
                log.info("Service rotation interval changed to: " + interval);
                rotationPeriod = interval;
            } else {
                log.info("Service rotation interval must be greate then: " + MIN_PERIOD);
            }
        }
    }

}
