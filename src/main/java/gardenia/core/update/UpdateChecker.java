/*
 * Decides, on each run, which kind of update to request from the update handler: application,
 * banners, movies or resources. A run walks the chain app, banners, movies, resources; a step that
 * is disabled, still waiting, or has nothing to fetch falls through to the next, while a step that
 * queues a request ends the run and its listener resumes the chain from its callbacks. The inner
 * listeners write the minute and result of each attempt into the shared last-awake and last-result
 * fields, which canUpdate reads to choose the wait. The update method sets the enable flags from
 * server status bits.
 */
package gardenia.core.update;

import gardenia.app.SystemProp;
import gardenia.app.id.LoggerId;
import gardenia.core.timer.Timer;

import java.util.List;

import org.apache.log4j.Logger;

import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.srv.connector.RemoteStatusObserver;
import ru.softlogic.update.updater.AutoUpdateControl;
import ru.softlogic.update.updater.UpdateHandler;
import ru.softlogic.update.updater.UpdateItem;
import ru.softlogic.update.updater.UpdateRequest;
import ru.softlogic.update.updater.exceptions.CreateStoreException;

/**
 * Фоновая активность, проверяет необходимость создания запросов на обновлений,
 * если в очереди отсутствуют запросы на момент проверки.
 */
public class UpdateChecker implements Runnable, RemoteStatusObserver {

    /**
     * Result codes the listeners pass to onState and that are kept in the last-result fields;
     * canUpdate picks the wait length from them.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = 1;
    public static final int RESULT_GLOBAL_ERROR = 2;
    private UpdateHandler updateHandler;

    // флаги разрешения обновления
    private boolean appEnabled, bnrEnable, datEnable;
    // время в мин, когда приложение было разбужено, чтобы попытаться выполнить обновление
    private long lastAppAwake = -1, lastBnrAwake = -1, lastDatAwake = -1;
    // результат последнего обновления, для планирования следующего пробуждения
    private int lastAppResult, lastBnrResult, lastDatResult;
    private final Logger log = LoggerId.UPDATE;
    // Слушатели обновлений
    private BaseUpdateStateListener appListener, bnrListener, moviesListener, datListener;
    /**
     * -1 means not read yet; run loads it from SystemProp on its first call, and canUpdate uses it
     * as the wait after a successful attempt.
     */
    private int normalTimeout = -1;
    /**
     * Waits, in the same minute units as Timer.currentMin, after a local error and after a server
     * error.
     */
    private static final int LOCAL_ERR_TIMEOUT = 30;
    private static final int GLOBAL_ERR_TIMEOUT = 360;

    public UpdateChecker(
            UpdateHandler updateHandler,
            ClientInterface client) {
        // Only the handler is checked; the client goes to the listeners as given.
        if (updateHandler == null) {
            throw new NullPointerException("UpdateHandler");
        }
        this.updateHandler = updateHandler;
        // Listeners are created once and reused for every request of their kind.
        appListener = new LocalAppStateListenerImpl(client, LoggerId.UPDATE);
        bnrListener = new LocalBannerStateListenerImpl(client, LoggerId.UPDATE);
        moviesListener = new LocalMoviesStateListenerImpl(client, LoggerId.UPDATE);
        datListener = new LocalDatStateListenerImpl(client, log);
    }

    /**
     * Установить состояние доступа для обновления приложения, баннеров и ресурсов
     *
     * @param remoteStatus битовые флаги статуса, полученные от сервера
     */
    public void update(int remoteStatus) {
        {
            // Each block compares one status bit with the stored flag; on a change it clears the
            // last awake minute so canUpdate allows the next attempt at once. For example
            // remoteStatus 0xA2 turns all three on: 0x02 app, 0x80 banners, 0x20 data.
            boolean newAppEnabled = (remoteStatus & 0x2) > 0;
            if (appEnabled != newAppEnabled) {
                log.info("Change app update flag: " + newAppEnabled);
                appEnabled = newAppEnabled;
                lastAppAwake = -1;
            }
        }
        {
            boolean newBnrEnabled = (remoteStatus & 0x80) > 0;
            if (bnrEnable != newBnrEnabled) {
                log.info("Change bnr update flag: " + newBnrEnabled);
                bnrEnable = newBnrEnabled;
                lastBnrAwake = -1;
            }
        }
        {
            boolean newDatEnabled = (remoteStatus & 0x20) > 0;
            if (datEnable != newDatEnabled) {
                log.info("Change data update flag: " + newDatEnabled);
                datEnable = newDatEnabled;
                lastDatAwake = -1;
            }
        }
        // Runs on every call, not only on a change: each disabled kind reports an OK state through
        // its listener's updateState.
        if (!appEnabled) {
            appListener.updateState((short) RESULT_OK);
        }
        if (!bnrEnable) {
            bnrListener.updateState((short) RESULT_OK);
        }
        if (!datEnable) {
            datListener.updateState((short) RESULT_OK);
        }

    }

    @Override
    public void run() {
        if (normalTimeout < 0) {
            normalTimeout = SystemProp.getUpdateFreq();
            log.info("Check timeout: " + normalTimeout);
        }
        log.debug("Checker awake: app=" + lastAppAwake + ", bnr=" + lastBnrAwake + ", dat=" + lastDatAwake);
        // Every run starts at the app step; later steps are reached only by fall-through or from
        // listener callbacks.
        runAppUpdate();
    }

    private void runAppUpdate() {
        log.info("-------------------------------------------------------------------------------");
        log.info("Check app update");
        if (canUpdate("App", lastAppAwake, lastAppResult, appEnabled)) {
            try {
                UpdateRequest ur = UpdateUtils.createAppUpdateRequest(new AutoUpdateControl(5), appListener);
                // The request goes in only when the handler queue is empty and addUpdateRequest
                // accepts it; otherwise it is dropped, the awake minute is left as it was, and a
                // later run may try again. Queuing a request ends the chain for this run.
                if (updateHandler.getQueueSize() == 0 && updateHandler.addUpdateRequest(ur)) {
                    log.info("AppRequest successfully added");
                } else {
                    log.info("Another request processed");
                }
            } catch (WrongReferencesException ex) {
                log.error("References are not available, it is impossible to "
                        + "request updates (" + ex.getMessage() + ")");
            } catch (CreateStoreException ex) {
                log.error("Error on process", ex);
            }
        } else {
            log.info("App update is disable, skip");
            runBanUpdate();
        }
    }

    private void runBanUpdate() {
        log.info("-------------------------------------------------------------------------------");
        log.info("Check banners");
        if (canUpdate("Bnr", lastBnrAwake, lastBnrResult, bnrEnable)) {
            List<UpdateItem> items = UpdateUtils.buildBannerItems();
            // A null or empty item list means nothing to fetch, so the movies step runs directly
            // without a request.
            if (items == null || items.isEmpty()) {
                log.info("Nothing to do");
                runMoviesUpdate();
            } else {
                try {
                    UpdateRequest ur = UpdateUtils.createBannerUpdateRequest(new AutoUpdateControl(5), bnrListener, items);
                    if (updateHandler.getQueueSize() == 0 && updateHandler.addUpdateRequest(ur)) {
                        log.info("BanRequest successfully added");
                    } else {
                        log.info("Another request processed");
                    }
                } catch (WrongReferencesException ex) {
                    log.error("References are not available, it is impossible to "
                            + "request updates (" + ex.getMessage() + ")");
                } catch (CreateStoreException ex) {
                    log.error("Error on process", ex);
                }
            }
        } else {
            log.info("Banner update is disable, skip");
            // With banners disabled the chain goes straight to resources, so movies are passed
            // over too.
            runResUpdate();
        }
    }

    private void runMoviesUpdate() {
        log.info("-------------------------------------------------------------------------------");
        log.info("Check movies");
        // Movies have no enable flag or wait check of their own; this step runs whenever reached,
        // from the banner step or from an OK banner result.
        List<UpdateItem> items = UpdateUtils.buildMoviesItems();
        if (items == null || items.isEmpty()) {
            log.info("Nothing to do");
            runResUpdate();
        } else {
            try {
                UpdateRequest ur = UpdateUtils.createMoviesUpdateRequest(new AutoUpdateControl(5), moviesListener, items);
                if (updateHandler.getQueueSize() == 0 && updateHandler.addUpdateRequest(ur)) {
                    log.info("MovRequest successfully added");
                } else {
                    log.info("Another request processed");
                }
            } catch (WrongReferencesException ex) {
                log.error("References are not available, it is impossible to "
                        + "request updates (" + ex.getMessage() + ")");
            } catch (CreateStoreException ex) {
                log.error("Error on process", ex);
            }
        }
    }

    private void runResUpdate() {
        log.info("-------------------------------------------------------------------------------");
        log.info("Check resources update");
        // Last step of the chain; nothing runs after it, whether a request is queued or not.
        if (canUpdate("Res", lastDatAwake, lastDatResult, datEnable)) {
            try {
                UpdateRequest ur = UpdateUtils.createResUpdateRequest(new AutoUpdateControl(5), datListener);
                if (updateHandler.getQueueSize() == 0 && updateHandler.addUpdateRequest(ur)) {
                    log.info("DatRequest successfully added");
                } else {
                    log.info("Another request processed");
                }
            } catch (WrongReferencesException ex) {
                log.error("References are not available, it is impossible to "
                        + "request updates (" + ex.getMessage() + ")");
            } catch (CreateStoreException ex) {
                log.error("Error on process", ex);
            }
        } else {
            log.info("Resources update is disable, skip");
        }
    }

    /**
     * Returns false when disabled; true when enabled and never tried (lastAwake -1) or when the
     * wait for the last result has passed. With normalTimeout 60, last awake at minute 100 and now
     * 130, the interval is 30: an OK result keeps sleeping, while an ERROR result gives 30 < 30
     * false and allows the update. A result code other than the three constants always allows it.
     */
    private boolean canUpdate(String id, long lastAwake, int lastResult, boolean enable) {
        if (enable) {
            if (lastAwake >= 0) {
                long interval = Timer.currentMin() - lastAwake;
                log.info(id + " Interval: " + interval + " min, last result=" + lastResult);
                if (lastResult == RESULT_OK && interval < normalTimeout) {
                    log.info(id + " Continue to sleep[OK]");
                    return false;
                }
                if (lastResult == RESULT_ERROR && interval < LOCAL_ERR_TIMEOUT) {
                    log.info(id + " Continue to sleep[ERROR]");
                    return false;
                }
                if (lastResult == RESULT_GLOBAL_ERROR && interval < GLOBAL_ERR_TIMEOUT) {
                    log.info(id + " Continue to sleep[GLOBAL]");
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Records each app attempt in the app fields; onCheckBanners, which the base class calls when
     * a skip finds the app update directory empty or unlistable, carries the chain on to banners.
     */
    private class LocalAppStateListenerImpl extends LocalAppStateListener {

        public LocalAppStateListenerImpl(ClientInterface server, Logger log) {
            super(server, log);
        }

        @Override
        protected void onState(int state) {
            lastAppAwake = Timer.currentMin();
            lastAppResult = state;
        }

        @Override
        protected void onCheckBanners() {
            runBanUpdate();
        }
    }

    /**
     * Records the banner result; only an OK result moves on to movies, so an error stops the chain
     * until the next run.
     */
    private class LocalBannerStateListenerImpl extends LocalBannerStateListener {

        public LocalBannerStateListenerImpl(ClientInterface server, Logger log) {
            super(server, log);
        }

        @Override
        public void onState(int state) {
            lastBnrAwake = Timer.currentMin();
            lastBnrResult = state;
            if (state == RESULT_OK) {
                runMoviesUpdate();
            }
        }
    }

    private class LocalMoviesStateListenerImpl extends LocalMoviesStateListener {

        public LocalMoviesStateListenerImpl(ClientInterface server, Logger log) {
            super(server, log);
        }

        @Override
        public void onState(int state) {
            lastBnrAwake = Timer.currentMin();
            lastBnrResult = state;
            // Only an OK result moves on to the resources step.
            if (state == RESULT_OK) {
                runResUpdate();
            }
        }
    }

    /**
     * Records the resource result; as the last step it starts nothing further.
     */
    private class LocalDatStateListenerImpl extends LocalResStateListener {

        public LocalDatStateListenerImpl(ClientInterface server, Logger log) {
            super(server, log);
        }

        @Override
        protected void onState(int state) {
            lastDatAwake = Timer.currentMin();
            lastDatResult = state;
        }
    }

}
