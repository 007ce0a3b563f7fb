/*
 * Runs a background loop that uploads queued terminal data to a processing server and pulls new
 * reference data from it. Each pass of run rereads the point options, syncs the clock once, pings
 * after a failed pass, and checks the remote block status before calling getRefs and then
 * sendPackets. Between passes it waits on this object's monitor, so wakeup can end a wait early.
 * The server connector reports block status and reference version through the two update
 * callbacks, which write fields that getRefs and run read. checkResult counts rejected requests
 * and throws to make run back off for two minutes.
 */
package gardenia.core.net;

import gardenia.app.id.LoggerId;
import gardenia.core.menu.MenuUpdater;
import gardenia.core.menu.MenuUtils;
import gardenia.core.reboot.SafeReboot;
import gardenia.core.timer.Timer;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

import ru.softlogic.app.DaemonVersion;
import ru.softlogic.operation.GroupOperation;
import ru.softlogic.operation.Operation;
import ru.softlogic.operation.OperationState;
import ru.softlogic.reference.ReferenceData;
import ru.softlogic.reference.ReferenceException;
import ru.softlogic.reference.References;
import ru.softlogic.reference.ReferencesIO;
import ru.softlogic.reference.adv.AdvStatistic;
import ru.softlogic.reference.menu.MenuItemState;
import ru.softlogic.reference.point.PointOptions;
import ru.softlogic.srv.api.card.SaleConfirm;
import ru.softlogic.srv.api.cbc.CbcStatus;
import ru.softlogic.srv.api.command.Command;
import ru.softlogic.srv.api.command.CommandResult;
import ru.softlogic.srv.api.event.Event;
import ru.softlogic.srv.api.iface.NetworkDevice;
import ru.softlogic.srv.api.modem.ModemState;
import ru.softlogic.srv.api.network.NetworkStatistics;
import ru.softlogic.srv.api.oth.Demand;
import ru.softlogic.srv.api.oth.JammInfo;
import ru.softlogic.srv.api.oth.MoneyCollection;
import ru.softlogic.srv.api.oth.SystemInfo;
import ru.softlogic.srv.api.refs.SrvReferences;
import ru.softlogic.srv.api.security.EnvRiskFactors;
import ru.softlogic.srv.api.status.DeviceStatus;
import ru.softlogic.srv.api.status.UpdateState;
import ru.softlogic.srv.cash.Statistics;
import ru.softlogic.srv.connector.ConnectorException;
import ru.softlogic.srv.connector.RefVersionObserver;
import ru.softlogic.srv.connector.RemoteStatusObserver;
import ru.softlogic.srv.connector.ServerInterface;
import ru.softlogic.srv.connector.ws.stub.BoxAmount;
import ru.softlogic.srv.connector.ws.stub.BoxInfo;
import ru.softlogic.srv.connector.ws.stub.BoxStatus;
import ru.softlogic.srv.connector.ws.stub.CashTransfer;
import ru.softlogic.srv.connector.ws.stub.DeviceInfoStub;
import ru.softlogic.srv.queue.Queue;
import ru.softlogic.storage.io.SetDataStore;
import ru.softlogic.system.util.PathUtils;
import ru.softlogic.system.util.os.OsApi;

/**
 * Registered as an observer of remote status and reference version and run on its own thread. The
 * callbacks and wakeup are the only members other threads are expected to call.
 */
public class QueueAgent implements Runnable, RemoteStatusObserver,
        RefVersionObserver {

    /**
     * Minimum spacing between reference checks in getRefs, in minutes: 3 gives 180 seconds.
     */
    private final static int REFS_TIMEOUT = 3;         // таймаут на запросы справочников к серверу, мин
    /**
     * Fallback used by calcTimeout when the configured connect timeout is not between 1 and 24
     * minutes.
     */
    private final static int DEFAULT_REFS_MAX_TIMEOUT = 20;         // таймаут на запросы справочников к серверу, мин
    /**
     * Used instead of the daytime timeout for hours 0 through 6 and hour 23, when night mode is on
     * in the point options.
     */
    private final static int REFS_MAX_TIMEOUT_NIGHT = 60;         // таймаут на запросы справочников к серверу, мин
    /**
     * Copied from the point options' connect timeout on each pass. It stays 0 until options exist,
     * and calcTimeout then falls back to 20.
     */
    private int refsMaxTimeOut;

    private final Logger log;

    private Queue queue;
    private SetDataStore<Command> commandStore;
    private ServerInterface serverInterface;

    /**
     * Seconds from Timer.currentSec. A value of 0 means no fetch has finished yet, so the first
     * check always runs.
     */
    private long lastRefsRequest; // момент последнего запроса справочников
    /**
     * Set in the constructor so the no-contact timeout counts from startup. It is refreshed only
     * by update(int).
     */
    private long lastConnect;   // последнее время коннекта с сервером
    /**
     * Bit flags pushed by the server. It starts at 0, which run treats as not blocked.
     */
    private int remoteStatus;

    /**
     * A value of 0 means the remote version is still unknown. getRefs ignores it as a trigger
     * until it is positive.
     */
    private long remoteRefVersion = 0;

    /**
     * Becomes true after the first ping that throws no ConnectorException, even when that ping
     * returns null. From then on sync does nothing.
     */
    private boolean syncTime;

    /**
     * Cap on operations per request. It is overwritten from the options, and 0 or below disables
     * the cap.
     */
    private int maxPackageSize = 3;
    /**
     * Seconds to wait between passes. Values of 0 or below are replaced by 10 in run.
     */
    private int timeout = 10;
    /**
     * Count of failed passes in a row. Every fifth one gets the 45-second pause, and a clean pass
     * resets it to 0.
     */
    private int errCount;
    /**
     * Rejections during the current sendPackets call. It is reset at the start of each call and on
     * any accepted request.
     */
    private int currReject;
    /**
     * Rejections carried over from earlier backoffs. It is reset to 0 by the next accepted
     * request.
     */
    private int lastReject;
    
    /**
     * Fails fast on any null collaborator, because run and the send methods use all three without
     * checks.
     */
    public QueueAgent(Queue queue, SetDataStore<Command> commandStore,
            ServerInterface serverInterface) {
        this.log = LoggerId.NETWORK;
        if (queue == null) {
            throw new IllegalArgumentException("Queue is null");
        }
        if (commandStore == null) {
            throw new IllegalArgumentException("CommandStore is null");
        }
        if (serverInterface == null) {
            throw new IllegalArgumentException("ServerInterface is null");
        }
        this.queue = queue;
        this.commandStore = commandStore;
        this.serverInterface = serverInterface;
        this.lastConnect = Timer.currentSec();
    }

    /**
     * Server status push. Besides storing the flags, it counts as contact with the server for
     * getRefs' no-contact timeout.
     */
    @Override
    public void update(int status) {
        this.remoteStatus = status;
        this.lastConnect = Timer.currentSec();
        log.debug("Get new remote state: " + status);

    }

    /**
     * Only records the version. The fetch happens on the next getRefs check that is allowed to
     * run, at most every 180 seconds.
     */
    @Override
    public void update(long version) {
        log.debug("New references version: " + version);
        this.remoteRefVersion = version;
    }

    /**
     * Loop body per pass: reload options, sync, optional ping, send or wait depending on block
     * flags, then sleep. Each kind of exception picks its own pause before the next pass.
     */
    @Override
    public void run() {
        log.info("Start thread");
        log.info("Local references version: " + LocalReferences.getVersion());
        // Set after a failed pass, so the next pass starts with a ping.
        boolean needPing = false;
        try {

            // Initial 15-second pause. It uses the monitor wait, so wakeup can end it early.
            sleep(15);          // Задержка для дополнительных кондигураций
            while (!Thread.currentThread().isInterrupted()) {

                // Настройки перечитываются при каждой итерации
                PointOptions po = LocalReferences.getPointOptions();
                // When no point options are loaded yet, the previous values stay: 10 seconds, 3
                // operations and 0 for the connect timeout.
                if (po != null) {
                    timeout = LocalReferences.getPointOptions().getQueueScanTimeout();
                    maxPackageSize = LocalReferences.getPointOptions().getMaxPackageSize();
                    refsMaxTimeOut = LocalReferences.getPointOptions().getConnectTimeout();
                }

                try {

                    // Синхронизируем время с сервером
                    sync();

                    // проверка соединения с сервером
                    if (needPing) {
                        log.info("Try to ping");
                        // A failed ping is only logged, so the pass still goes on to the status
                        // check and the sends.
                        try {
                            serverInterface.ping();
                        } catch (ConnectorException ex) {
                            log.error("Erron on ping request", ex);
                        }
                    }

                    // Bit 1 marks the point as blocked, and bit 8 allows requests while it is
                    // blocked. For example, status 1 gives the 7-minute wait and a ping, status 9
                    // sends as usual, and status 0 sends as usual.
                    if ((remoteStatus & 1) != 0) {
                        if ((remoteStatus & 8) == 0) {
                            log.info("Point is blocked. Requests forbidden");
                            // 420 seconds, with no references fetched and nothing sent. wakeup can
                            // end it early.
                            sleep(7 * 60);

                            try {
                                serverInterface.ping();
                            } catch (ConnectorException ex) {
                                log.error("Erron on ping request", ex);
                            }
                        } else {
                            log.info("Point is blocked. Requests allowed");
                            getRefs();
                            sendPackets();
                        }
                    } else {
                        getRefs();
                        sendPackets();
                    }

                    // Reached only when no exception was thrown. The wait is not logged, and with
                    // timeout 0 it lasts 10 seconds. The resets below happen only on this path.
                    sleep(timeout <= 0 ? 10 : timeout, false);
                    needPing = false;
                    errCount = 0;
                } catch (TooManyRejectExcetion ex) {
                    log.info("Too many rejects", ex);
                    lastReject += currReject;
                    sleep(2 * 60, true);
                } catch (InterruptedException ex) {
                    throw ex;
                } catch (Throwable ex) {
                    errCount++;
                    needPing = true;
                    log.error(ex, ex);
                    if (errCount % 5 == 0) {
                        log.info("Sleep 45 seconds");
                        sleep(45);
                    } else {
                        log.info("Sleep 5 seconds");
                        sleep(5);
                    }
                }
            }

        } catch (InterruptedException ex) {
            // Catching InterruptedException clears the thread's flag, so it is set again for the
            // caller.
            Thread.currentThread().interrupt();
            log.info("Interrupted");
        }
        // Reached once the loop ends through interruption, so the queue is closed when the thread
        // stops.
        queue.close();
        log.info("Stop thread");
    }

    /**
     * Fetches references at most every 180 seconds. It does so when the positive remote version
     * differs from the local one, the local version is 0, or there has been no contact for longer
     * than calcTimeout minutes. Each non-null section replaces the local one, and then the version
     * is stored and saved to disk.
     */
    private void getRefs() throws InterruptedException, ConnectorException {

        // For example, with the last fetch at second 1000, a check at 1150 is skipped (150 is not
        // over 180) and one at 1181 goes on. lastRefsRequest is updated only after a fetch
        // finishes, so when no fetch is needed this check repeats on every pass.
        if (lastRefsRequest == 0 || Timer.currentSec() - lastRefsRequest > 60 * REFS_TIMEOUT) {

            boolean flag = false;

            // A remote version of 0 never triggers a fetch on its own. A local version of 0 always
            // does, for example right after startup.
            if ((LocalReferences.getVersion() != remoteRefVersion && remoteRefVersion > 0)
                    || LocalReferences.getVersion() == 0) {
                log.info("Change references version: local="
                        + LocalReferences.getVersion() + " remote="
                        + remoteRefVersion);

                flag = true;
            } else {

                // Если связи с сервером не было дольше таймаута, запросить справочники
                if (Timer.currentSec() - lastConnect > 60 * calcTimeout(LocalReferences.getPointOptions().isUseNightMode())) {
                    log.info("Do not connect to the server over "
                            + calcTimeout(LocalReferences.getPointOptions().isUseNightMode()) + " min");
                    flag = true;
                }
            }

            if (!flag) {
                return;
            }

            // A ConnectorException here leaves this method before lastRefsRequest is set, so the
            // next pass tries again, after run's error pause and a ping.
            SrvReferences references = serverInterface.getReferences();

            log.info("References: " + references);

            if (references != null) {

                // When the versions match, nothing is applied and only lastRefsRequest moves.
                // Within the update, a null section means the local copy is kept.
                if (LocalReferences.getVersion() != references.getVersion()) {

                    if (references.getDealer() != null) {
                        LocalReferences.getData().setDealer(
                                references.getDealer());
                        log.info("Get new dealer info: " + references.getDealer());
                    }

                    if (references.getMenuItemStates() != null) {

                        MenuItemState[] miss = references.getMenuItemStates();
                        // Keyed by service id, so a later state with the same id replaces an
                        // earlier one.
                        Map<Short, MenuItemState> mism = new TreeMap<Short, MenuItemState>();
                        for (MenuItemState mis : miss) {
                            mism.put(mis.getServiceId(), mis);
                        }
                        LocalReferences.getData().setMenuItemStates(mism);
                        log.info("Get new menu states info");
                    }

                    // если пришло меню или изменнные меню
                    boolean needRebuildHot = false;

                    // Applied before the changed items below, so those changes are made on top of
                    // the new menu.
                    if (references.getMenu() != null) {
                        LocalReferences.getData().setMenu(references.getMenu());
                        log.info("Get new menu: " + references.getMenu());
                        needRebuildHot = true;
                    }
                    if ((references.getChanged() != null) && (references.getChanged().length > 0)) {
                        log.info("Some menu items is changed: " + Arrays.toString(references.getChanged()));
                        MenuUtils.processMenu(new MenuUpdater(references.getChanged()));
                        needRebuildHot = true;
                    }

                    // Hot items and groups are rebuilt from the final menu whenever it was
                    // replaced or changed, so they match the menu in memory.
                    if (needRebuildHot) {
                        log.info("Rebuild hot buttons");
                        HotKeyVisitor hkv = new HotKeyVisitor();
                        MenuUtils.processMenu(hkv);
                        LocalReferences.getData().setHotItems(hkv.getMenuItems());
                        LocalReferences.getData().setHotGroups(hkv.getServiceTypes());
                        log.info("Rebuild done");
                    }

                    if (references.getPoint() != null) {
                        LocalReferences.getData().setPoint(references.getPoint());
                        log.info("Get new point info: " + references.getPoint());
                    }
                    // The new options take effect in run from the next pass, including the scan
                    // timeout, package size and connect timeout.
                    if (references.getPointOptions() != null) {
                        LocalReferences.getData().setPointOptions(
                                references.getPointOptions());
                        log.info("Get new point params");
                    }
                    if (references.getServiceOptions() != null) {
                        LocalReferences.getData().setServiceOptions(
                                references.getServiceOptions());
                        log.info("Получены опции по предзакупке карт");
                    }
                    if (references.getPersonalNumbers() != null) {
                        LocalReferences.getData().setPersonalNumbers(
                                references.getPersonalNumbers());
                        log.info("Get new personal numbers");
                    }
                    if (references.getBanners() != null) {
                        LocalReferences.getData().setBanners(references.getBanners());
                        log.info("Get new banners info: "
                                + Arrays.toString(references.getBanners()));
                    }
                    if (references.getMovies() != null) {
                        LocalReferences.getData().setMovies(references.getMovies());
                        log.info("Get new movies info: "
                                + Arrays.toString(references.getMovies()));
                    }
                    if (references.getCheckAdvs() != null) {
                        LocalReferences.getData().setCheckAdvs(references.getCheckAdvs());
                        log.info("Get new doc adv: "
                                + Arrays.toString(references.getCheckAdvs()));
                    }
                    if (references.getAuth() != null) {
                        LocalReferences.getData().setAuth(references.getAuth());
                        log.info("Get new mail server info");
                    }
                    if (references.getUpdateOptions() != null) {
                        LocalReferences.getData().setUpdateOptions(
                                references.getUpdateOptions());
                        log.info("Get new update system info");
                    }
                    if (references.getCommands() != null) {
                        // Server commands go to the command store rather than into the reference
                        // data.
                        commandStore.add(references.getCommands());
                    }

                    if (references.getPaymentSystem() != null) {
                        LocalReferences.getData().setPaymentSystem(
                                references.getPaymentSystem());
                        log.info("Get new payment system info");
                    }
                    if (references.getBank() != null) {
                        LocalReferences.getData().setBank(references.getBank());
                        log.info("Get new bank info");
                    }
                    if (references.getServerAddresses() != null) {
                        LocalReferences.getData().setServerAddresses(
                                references.getServerAddresses());
                        log.info("Get new processing hosts info");
                    }
                    if (references.getServerUsers() != null) {
                        LocalReferences.getData().setServerUsers(
                                references.getServerUsers());
                        log.info("Get new users data");
                    }
                    if (references.getPromos() != null) {
                        LocalReferences.getData().setPromos(references.getPromos());
                        log.info("Get new promo info");
                    }
                    if (references.getBonuses() != null) {
                        LocalReferences.getData().setBonuses(
                                references.getBonuses());
                        log.info("Get new bonus info");
                    }
                    if (references.getCurrencyRates() != null) {
                        log.info("Update currency rates");
                        LocalReferences.getData().setCurrencyRates(
                                references.getCurrencyRates());
                    }
                    
                    if (references.getExchangeProfile() != null) {
                        log.info("Update exchange profile");
                        // These sections are stored through static setters on the references class
                        // rather than through the shared data object.
                        LocalReferences.setExchangeProfile(references.getExchangeProfile());
                    }

                    if (references.getDispenseProfile() != null) {
                        log.info("Update Dispense Profile");
                        LocalReferences.setDispenseProfile(references.getDispenseProfile());
                    }

                    if (references.getWeather() != null) {
                        log.info("Update weather");
                        LocalReferences.setWeathers(references.getWeather());
                    }

                    if (references.getFraudControlRules() != null) {
                        LocalReferences.setFraudControlRules(references.getFraudControlRules());
                        log.info("Update fraud control rules");
                    }

                    if (references.getGeographicAreas() != null) {
                        LocalReferences.setGeographicAreas(references.getGeographicAreas());
                        log.info("Update geographic areas");
                    }

                    // The new version is stored only when all sections above were applied without
                    // interruption. Otherwise the old version stays, and a later fetch repeats the
                    // whole update.
                    if (!Thread.currentThread().isInterrupted()) {
                        log.info("New references version: "
                                + references.getVersion());
                        // The version and software version are set before saving, so the file
                        // holds them. If the save fails, the in-memory version is still updated
                        // and the same data is not fetched again.
                        LocalReferences.setVersion(references.getVersion());
                        LocalReferences
                                .setSoftware(DaemonVersion.version);

                        try {
                            log.info("Try to save references");
                            ReferencesIO.save(PathUtils
                                    .getFilePath("/data/references.pst"));
                            log.info("Done!");

                        } catch (ReferenceException ex) {
                            log.error("Error on save references", ex);
                        }
                    } else {
                        log.warn(
                                "Thread is interrupted, don't save references");
                    }
                } else {
                    log.info("References version is not change");
                }
            }
            // Set only after a completed fetch or an unchanged version, which starts the next
            // 180-second window.
            lastRefsRequest = Timer.currentSec();
        }
    }

    /**
     * Sends each queued category in a fixed order. An item is deleted or cleared only when the
     * server accepts it, so rejected items stay queued for the next pass. A ConnectorException
     * from any send skips the remaining categories for this pass. A TooManyRejectExcetion from
     * checkResult also ends the method and reaches run.
     */
    private void sendPackets() throws InterruptedException, TooManyRejectExcetion {
        // Rejections are counted per call, so counting starts fresh on each pass.
        currReject = 0;
        try {

            SystemInfo si = queue.getSystemInfo();
            if (si != null) {
                log.info("Send SystemInfo");
                if (checkResult(serverInterface.sendSystemInfo(new SystemInfo[]{si}))){
                    // Single-value items are cleared by setting them to null, and a newer value
                    // set in between would be lost. Lists are cleared by deleting exactly the
                    // items that were sent.
                    queue.setSystemInfo(null);
                }
            }

            EnvRiskFactors erf = queue.getEvnRiskFactors();
            if (erf != null) {
                log.info("Send ERF");
                if (checkResult(serverInterface.sendEnvRiskFactors(erf))){
                    queue.setEvnRiskFactors(null);
                }
            }

            Event[] events = queue.getEvents();
            if ((events != null) && (events.length > 0)) {
                log.info("Total events: " + events.length);
                if (checkResult(serverInterface.sendEvents(events))) {
                    queue.deleteEvents(events);
                }
            }

            DeviceInfoStub[] infos = queue.getDeviceInfo();
            if ((infos != null) && (infos.length > 0)) {
                log.info("Total device infos: " + infos.length);
                if (checkResult(serverInterface.sendDeviceInfo(infos))){
                    queue.deleteDeviceInfos(infos);
                }
            }

            DeviceStatus[] statuses = queue.getDeviceStatuses();
            if ((statuses != null) && (statuses.length > 0)) {
                log.info("Total device states: " + statuses.length);
                if (checkResult(serverInterface.sendStatuses(statuses))){
                    queue.deleteDeviceStatuses(statuses);
                }
            }

            Operation[] operations = queue.getOperations();

            if ((operations != null) && (operations.length > 0)) {

                log.info("Всего операций в очереди: " + operations.length
                        + " фильтрую подходящие");
                List<Operation> fl = new LinkedList<Operation>();
                long now = Timer.currentSec();
                // An operation is eligible when it has bit 0x40 set, has no fraud rule timeout,
                // has no positive time, or has waited past time plus timeout. For example, time
                // 1000 and timeout 300 make it eligible at 1301 but not at 1300.
                for (Operation op : operations) {
                    Integer delay = null;
                    if (op.getFraudControlRule() != null) {
                        delay = op.getFraudControlRule().getSendTimeout();
                    }
                    if (delay != null) {
                        log.info(
                                op.getService().getName() + ":" + op.getTime() + ": " + now + " <=" + (op.getTime() + delay));
                    }
                    if (((op.getFlags() & 0x40) != 0)
                            || (delay == null)
                            || (op.getTime() <= 0)
                            || now > op.getTime() + delay) {

                        // Diagnostic output for the retry gate below.
                        log.info("List<Operation> 1: " + (op.getLastProcess() == 0));
                        log.info("List<Operation> 2: " + ((now - op.getLastProcess()) > 7 * 60));
                        log.info("List<Operation> 2: " + (op.getLastProcess() > now));

                        // The retry gate admits an operation that was never processed, was
                        // processed more than 420 seconds ago, or has a last-process time in the
                        // future, for example after the clock was set back.
                        if (op.getLastProcess() == 0 || ((now - op.getLastProcess()) > 7 * 60) || (op.getLastProcess() > now)) {
                            fl.add(op);
                        }
                    }
                }

                if (!fl.isEmpty()) {
                    // Наши операции с уже исключенными
                    // неоплаченнами операциями по
                    // предудпреждению мошенничества
                    operations = fl.toArray(new Operation[fl.size()]);

                    // Если есть ограничение на размер пакета операций
                    if ((maxPackageSize > 0) && (operations.length > maxPackageSize)) {
                        log.info("Ограничение на размер пакета платежей: " + maxPackageSize);
                        operations = Arrays.copyOf(operations, maxPackageSize);
                    }

                    // This result bypasses checkResult, so rejected operations do not count toward
                    // the reject backoff.
                    OperationState[] states = serverInterface.processWithResult(operations);

                    log.info("Result: " + Arrays.toString(states));

                    List<Operation> remOp = new LinkedList<Operation>();
                    now = Timer.currentSec();

                    for (int i = 0; i < states.length; i++) {
                        OperationState os = states[i];
                        Operation op = operations[i];
                        log.info("Op: " + op + "->" + os);
                        // контрольные метрики
                        if ((os.getCheck() != op.getCheckNumber())
                                || (os.getIdOperation() != op.getIdOperation())) {
                            log.error("Wrong result metrics");
                        } else if (os.getError() == 0) {
                            log.info("Success state, remove");
                            remOp.add(op);
                        } else if (os.getError() == 6) {
                            log.info("Error in cash units, remove");
                            remOp.add(op);
                        } else {
                            log.info("Other error, operation will send later");
                            // Any other error stamps the current time, so the 420-second retry
                            // gate holds the operation back.
                            op.setLastProcess(now);
                        }
                    }
                    if (!remOp.isEmpty()) {
                        log.info("Delete " + remOp.size() + " operations");
                        queue.deleteOperations(remOp.toArray(new Operation[remOp.size()]));
                    } else {
                        log.info("Nothing to delete");
                    }
                }
            }

            // Group operations with bit 0x40 set are never sent here. The others use the same
            // fraud delay rule but have no retry gate. One boolean accepts or rejects the whole
            // batch, and it does not go through checkResult.
            GroupOperation[] groupOperations = queue.getGroupOperations();
            if ((groupOperations != null) && (groupOperations.length > 0)) {
                log.info("Всего групповых операций в очереди: " + groupOperations.length);
                long now = Timer.currentSec();
                List<GroupOperation> goList = new LinkedList<GroupOperation>();
                for (GroupOperation go : groupOperations) {
                    if ((go.getFlags() & 0x40) == 0) { // если не оплачена
                        Integer delay = null;
                        if (go.getFraudControlRule() != null) {
                            delay = go.getFraudControlRule().getSendTimeout();
                        }
                        if ((delay == null) || (go.getTime() <= 0) || (now > go.getTime() + delay)) {
                            goList.add(go);
                        }
                    }
                }
                if (!goList.isEmpty()) {
                    GroupOperation[] goArray = goList.toArray(new GroupOperation[goList.size()]);
                    boolean result = serverInterface.processGroup(goArray);
                    if (result) {
                        log.info("Групповые операции успешно отправлены, удаляю из очереди");
                        queue.deleteGroupOperations(goArray);
                    } else {
                        log.error("Сервер отказал в регистрации групповых операций");
                    }
                }
            }

            MoneyCollection[] moneyCollections = queue.getMoneyCollections();
            if ((moneyCollections != null) && (moneyCollections.length > 0)) {
                log.info("Total money collection: " + moneyCollections.length);
                if (checkResult(serverInterface.sendMoneyCollection(moneyCollections))){
                    queue.deleteMoneyCollections(moneyCollections);
                }
            }

            Statistics[] stats = queue.getStatistics();
            if ((stats != null) && (stats.length > 0)) {
                log.info("Total statistics: " + stats.length);
                if (checkResult(serverInterface.sendStatistics(stats))){
                    queue.deleteStatistics(stats);
                }
            }

            SaleConfirm[] confirms = queue.getSaleConfirms();
            if ((confirms != null) && (confirms.length > 0)) {
                log.info("Total sale confirms: " + confirms.length);
                if (checkResult(serverInterface.registerSales(confirms))){
                    queue.deleteSaleConfirms(confirms);
                }
            }

            ModemState state = queue.getModemState();
            if (state != null) {
                log.info("Modem state: " + state);
                if (checkResult(serverInterface.sendModemState(state))){
                    // The modem state is deleted by passing the same object that was sent.
                    queue.deleteModemState(state);
                }
            }

            NetworkDevice[] devices = queue.getNetworkDevices();
            if (devices != null && devices.length > 0) {
                log.info("Send network interfaces info");
                if (checkResult(serverInterface.sendNetworkDevices(devices))){
                    queue.deleteNetworkDevices(devices);
                }
            }

            CommandResult[] commandResults = queue.getCommandResults();
            if (commandResults != null && commandResults.length > 0) {
                log.info("Send command results");
                // Управляющие символы в комментарии заменяются на '?'
                for (CommandResult cr : commandResults) {
                    // The cleanup runs before sending, and a null comment becomes an empty string.
                    // The cleaned text stays on the queued results, so a retry sends it unchanged.
                    cr.setComment(cr.getComment() != null ? cr.getComment().replaceAll("\\p{C}", "?") : "");
                }
                if (checkResult(serverInterface.commandConfirm(commandResults))){
                    queue.deleteCommandResults(commandResults);
                }
            }

            if (queue.getDiskSpace() != null) {
                log.info("Send disk space: " + queue.getDiskSpace() + " Mb");
                // The queue getter is called again for the send, so the value sent is whatever the
                // queue holds at that moment.
                if (checkResult(serverInterface.sendSpace(queue.getDiskSpace()))){
                    queue.setDiskSpace(null);
                }
            }

            List<CashTransfer> transfers = queue.getCashTransfers();
            if (transfers != null && !transfers.isEmpty()) {
                log.info("Send cash transfers");
                // Sent as an array but deleted by passing the same list.
                if (checkResult(serverInterface.sendTransfers(transfers.toArray(new CashTransfer[transfers.size()])))){
                    queue.deleteCashTransfers(transfers);
                }
            }

            JammInfo[] jammInfos = queue.getJamms();
            if (jammInfos != null && jammInfos.length > 0) {
                log.info("Send jamm infos");
                if (checkResult(serverInterface.sendJamm(jammInfos))){
                    queue.deleteJamm(jammInfos);
                }
            }

            NetworkStatistics[] nses = queue.getNetworkStatistics();
            if (nses != null && nses.length > 0) {
                log.info("Send network statistics");
                if (checkResult(serverInterface.sendNetworkStatistics(nses))){
                    queue.deleteNetworkStatistics(nses);
                }
            }

            CbcStatus[] csrs = queue.getCbcStates();
            if (csrs != null && csrs.length > 0) {
                log.info("Send cbc states");
                if (checkResult(serverInterface.sendActivateStatus(csrs))){
                    queue.deleteCbcStates(csrs);
                }
            }


            UpdateState[] updateStates = queue.getUpdateStates();
            if (updateStates != null && updateStates.length > 0) {
                log.info("Send update state: " + Arrays.toString(updateStates));
                // Each state is sent and confirmed separately. Each rejection counts toward
                // checkResult, so 5 rejected states in one pass throw and leave the rest unsent.
                for (UpdateState status : updateStates) {
                    if (checkResult(serverInterface.sendUpdateState(status))){
                            queue.deleteUpdateState(status);
                    }
                }
            }

            Demand[] demands = queue.getDemands();
            if (demands != null && demands.length > 0) {
                log.info("Send demands: " + Arrays.toString(demands));
                if (checkResult(serverInterface.demand(demands))){
                    queue.deleteDemand(demands);
                }
            }

            BoxInfo[] boxInfos = queue.getBoxInfos();
            if (boxInfos != null && boxInfos.length > 0){
                log.info("Send box info: " + Arrays.toString(boxInfos));
                if (checkResult(serverInterface.sendBoxInfos(boxInfos))){
                    queue.deleteBoxInfos(boxInfos);
                }
            }

            BoxAmount[] boxAmounts = queue.getBoxAmounts();
            if (boxAmounts != null && boxAmounts.length > 0){
                log.info("Send box amount: " + Arrays.toString(boxAmounts));
                if (checkResult(serverInterface.sendBoxAmounts(boxAmounts))){
                    queue.deleteBoxAmounts(boxAmounts);
                }
            }

            BoxStatus[] boxStatuses = queue.getBoxStatuses();
            if (boxStatuses != null && boxStatuses.length > 0){
                log.info("Send box states: " + Arrays.toString(boxStatuses));
                if (checkResult(serverInterface.sendBoxStatuses(boxStatuses))){
                    queue.deleteBoxStatuses(boxStatuses);
                }
            }

            // Last category, so a connector failure or a reject backoff earlier in the method
            // postpones it to a later pass.
            AdvStatistic[] advStats = queue.getAdvStatistics();
            if (advStats != null && advStats.length > 0) {
                log.info("Send adv statistics");
                if (checkResult(serverInterface.sendAdvStatistics(advStats))){
                    queue.deleteAdvStatistics(advStats);
                }
            }
        } catch (ConnectorException ex) {
            log.error("Erron on sending pack", ex);
            sleep(60);
        }

    }

    /**
     * Logged variant used for error and backoff pauses.
     */
    private void sleep(int sec) throws InterruptedException {
        sleep(sec, true);
    }

    /**
     * Waits on this object's monitor for up to the given seconds, returning early on wakeup or a
     * spurious wakeup. The cast to long keeps the millisecond value from overflowing int. An
     * interrupt raises InterruptedException, which ends the loop in run.
     */
    private void sleep(int sec, boolean writeLog) throws InterruptedException {
        if (writeLog) {
            log.info("Sleep, sec: " + sec);
        }
        synchronized (this) {
            wait((long) sec * 1000);
        }
    }

    /**
     * Notifies every waiter on this monitor, so a pause in run ends at once and the next pass
     * begins.
     */
    public void wakeup() {
        synchronized (this) {
            notifyAll();
        }
    }

    /**
     * For example, at 14:00 with a configured 30 the result is 20, because 30 is outside 1 to 24.
     * At 03:00 with night mode off and a configured 10 the result is 10. At 03:00 with night mode
     * on the result is 60.
     */
    private int calcTimeout(boolean useNightMode) {
        Calendar calendar = new GregorianCalendar();

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour < 7 || hour > 22) {
            if (useNightMode) {
                return REFS_MAX_TIMEOUT_NIGHT;
            }
        } 
        return (refsMaxTimeOut > 0 && refsMaxTimeOut < 25) ? refsMaxTimeOut : DEFAULT_REFS_MAX_TIMEOUT;
    }

    /**
     * Uses the ping's server date to correct the local clock when they differ by more than 90
     * seconds. For example, a server at 12:00:00 and a point at 11:58:00 differ by 120 seconds, so
     * the time is set. With a gap under 30 minutes nothing restarts. A null date still sets
     * syncTime, so there is no retry.
     */
    private void sync() {
        if (!syncTime) {
            log.info("Try to sync time");
            try {
                Date sysDate = serverInterface.ping();
                syncTime = true;
                if (sysDate != null) {
                    final Date now = new Date();
                    log.info("Server time: " + sysDate + ", point time: " + now);
                    if ((Math.abs(now.getTime() - sysDate.getTime()) > 90 * 1000L)) {
                        log.info("Time difference more that 90 sec. Sync it");
                        int res = OsApi.getInstance().setLocalTime(sysDate);
                        if (res == 0) {
                            log.info("Success, new time: " + new Date());
                            // For a gap over 30 minutes, the process exits only if the local clock
                            // really moved more than 10 seconds after the set call. If it did not
                            // move, the difference is logged and left alone.
                            if (Math.abs(now.getTime() - sysDate.getTime()) > 30 * 60 * 1000L) {
                                final Date after = new Date();
                                if (Math.abs(after.getTime() - now.getTime()) > 10 * 1000L) {
                                    log.info("Restart software");
                                    SafeReboot.exit(0, 6);
                                } else {
                                    log.error("Problem with timezones, nothing to do");
                                }
                            }
                        } else {
                            log.error("Error, local time: " + new Date() + ", error=" + res);
                        }
                    }
                } else {
                    log.info("Access denied");
                }
            } catch (ConnectorException ex) {
                log.error("Error on sync time", ex);
            } catch (Throwable ex) {
                log.error("Sync error", ex);
            }
        }

    }

    /**
     * Subclass that exposes the static data of References through a public getter. The static
     * getters and setters used above come from References itself.
     */
    private static class LocalReferences extends References {

        public static ReferenceData getData() {
            return References.data;
        }
    }
    
    /**
     * Accepted requests reset both counters. Rejections count up and throw at 5 in one pass, or at
     * 2 once the carried total has reached 5. For example, after a backoff with a total of 5, two
     * rejections in a row throw again, while one accepted request clears the total.
     */
    private boolean checkResult(boolean res) throws TooManyRejectExcetion{
        if (res) {
            log.info("Done, remove from queue");
            lastReject = 0;
            currReject = 0;
        } else {
            log.error("Request rejected");
            currReject++;
            if (currReject >= 5 || (lastReject >= 5 && currReject >= 2)) {
                throw new TooManyRejectExcetion("Request rejected " + currReject + " times in a row. Total rejects " + lastReject);
            }
        }
        return res;
    }

}
