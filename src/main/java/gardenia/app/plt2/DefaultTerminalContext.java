/*
 * Boots the terminal's JavaFX interface and then drives its return-to-start cycle. run wires
 * activity monitoring, schedulers, the skin and stylesheets, the shell and scene, daemon threads,
 * and the dialog, screen, menu and lock modules. It then restores the saved payment environment
 * and enters the first state. toInitialState is the common hub: the inner entry point, the menu's
 * exit action and terminal-state changes all call it to reset the session and open the main menu,
 * a redirected menu item or the lock module. Money left in the keeper with an unfinished pack is
 * turned into operations and sent through the connector, both at startup and on timeout returns.
 */
package gardenia.app.plt2;

import gardenia.app.FxEnv;
import gardenia.app.FxEnvInit;
import gardenia.app.ResolutionReader;
import gardenia.app.SystemProp;
import gardenia.app.context.Context;
import gardenia.app.context.ContextException;
import gardenia.app.context.StartupData;
import gardenia.app.id.LoggerId;
import gardenia.core.BaseTimer;
import gardenia.core.activity.ActivityMonitor;
import gardenia.core.activity.TaskStateMonitor;
import gardenia.core.activity.UserAction;
import gardenia.core.adv.AdvBannerProcessor;
import gardenia.core.adv.AdvBannerRotator;
import gardenia.core.cash.CompatCashFactory;
import gardenia.core.hdw.bvr.oper.NewKeeper2;
import gardenia.core.launcher.Launcher;
import gardenia.core.menu.VisitMenuCounter;
import gardenia.core.save.Result;
import gardenia.core.save.SaveObjectException;
import gardenia.core.save.SavingHandler;
import gardenia.core.save.SavingObjectType;
import gardenia.core.save.SavingTask;
import gardenia.core.save.SecureSaveUtils;
import gardenia.core.state.StateFacade;
import gardenia.core.state.StateListener;
import gardenia.core.state.StateMsg;
import gardenia.core.state.TerminalState;
import gardenia.core.task.FxTaskExecutor;
import gardenia.core.task.Task;
import gardenia.module.ModuleStore;
import gardenia.module.Pack;
import gardenia.module.PackUtility;
import gardenia.module.PayEnv;
import gardenia.module.entry.lock.DefaultLockModule;
import gardenia.module.entry.menu.MenuEngine;
import gardenia.module.entry.menu.MenuListener;
import gardenia.module.input.BaseModule;
import gardenia.session.Session;
import gardenia.session.SessionListener;

import java.net.URL;
import java.security.KeyStore;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javafx.scene.Cursor;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Pair;

import org.apache.log4j.Logger;

import plfx.GuiNotifier;
import plfx.adv.AdPlace;
import plfx.msg.screen.ScreenProcessor;
import plfx.screen.ScreenFactory;
import plfx.screen.ShellCreateException;
import plfx.shell.BaseShellLayer;
import plfx.shell.DefaultScreenModule;
import plfx.shell.LayerType;
import plfx.shell.ScreenModule;
import plfx.shell.Shell;
import plfx.shell.custom.CustomModule;
import plfx.shell.custom.DefaultCustomModule;
import plfx.shell.popup.DefaultPopupModule;
import plfx.shell.popup.PopupModule;
import plfx.shell2.dialog.BaseDialogCore;
import plfx.shell2.dialog.BaseDialogModule;
import plfx.shell2.dialog.Dialog;
import plfx.shell2.dialog.DialogCore;
import plfx.shell2.timer.Timer;
import plfx.shell2.wait.BaseWaitModule;
import plfx.shell2.wait.WaitModule;
import plfx.skin.Resolution;
import plfx.skin.Skin;
import plfx.skin.SkinException;
import plfx.skin.SkinProperties;
import plfx.util.Locator;
import plfx.util.TerminalPlatform;

import ru.softlogic.cash.Sum;
import ru.softlogic.hdw.dev.crd.CardReader;
import ru.softlogic.hdw.dev.crd.CardReaderException;
import ru.softlogic.operation.Operation;
import ru.softlogic.reference.References;
import ru.softlogic.reference.menu.Menu;
import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.point.PointOptions;
import ru.softlogic.reference.service.ProcessingType;
import ru.softlogic.system.util.PathUtils;
import ru.softlogic.system.util.TimeUtil;

public class DefaultTerminalContext implements Context {

    /**
     * Created in run and used by toInitialState, so run must reach these assignments before
     * startApp or any entry-point call.
     */
    private MenuEngine menuEngine;
    private DefaultLockModule lockModule;

    /**
     * log records startup steps; log2 records payment and navigation events.
     */
    private final Logger log = LoggerId.START;
    private final Logger log2 = LoggerId.PAY;

    /**
     * Needs the primary stage to be available. Each step below depends on modules built by earlier
     * ones, and only shell and skin failures are wrapped into ContextException.
     */
    @Override
    public void run(StartupData sd) throws ContextException {
        try {
            final Stage stage = FxEnv.getPrimaryStage();
            log.info("-------------------------------------------------------------------------------");
            log.info("Create activity monitor");
            
            // userAction is the shared activity signal read by the return service, the dialog
            // timer and the task state monitor; paymentAction is kept separately in the session.
            UserAction userAction = new UserAction();
                        
            UserAction paymentAction = new UserAction();
            Session.setPaymentAction(paymentAction);
            
            // Bill validator events and mouse presses on the stage always feed the monitor; coin,
            // barcode and card devices feed it only when present.
            ActivityMonitor activityMonitor = new ActivityMonitor(userAction);
            FxEnv.getBillValidator().addEventListener(activityMonitor);
            stage.addEventFilter(MouseEvent.MOUSE_PRESSED, activityMonitor);
            if (FxEnv.getCoinValidator() != null) {
                FxEnv.getCoinValidator().addEventListener(activityMonitor);
            }
            if (FxEnv.getBarcodeScanner() != null) {
                FxEnv.getBarcodeScanner().addBarcodeListener(activityMonitor);
            }
            if (FxEnv.getCardModuleHandler() != null) {
                FxEnv.getCardModuleHandler().addActivityMonitor(activityMonitor);
            }
            if (FxEnv.getCardModuleHandler() != null) {
                // Card day close runs daily: the first delay is TimeUtil.until(22) divided by 1000
                // plus one second, and the period is 24 * 3600 = 86400 seconds.
                sd.getScheduler().scheduleAtFixedRate(() ->
                    FxEnv.getCardModuleHandler().closeDay(),
                    TimeUtil.until(22) / 1000 + 1, 24 * 3600, TimeUnit.SECONDS);
            }
            
            log.info("Check activity every 2 seconds");
            // The return service first polls after 5 seconds and then every second; it also
            // receives template changes from the screen module created below.
            ReturnService returnService = new ReturnService(new LocalEntryPoint(), userAction);
            sd.getScheduler().scheduleAtFixedRate(returnService, 5, 1, TimeUnit.SECONDS);
            Session.setReturnService(returnService);
            String defName = Skin.getSkinSet().getPrimary();
            // A null menu, a null interface name or an empty one selects the skin set's primary
            // skin.
            String name = Optional.ofNullable(References.getMenu())
                .map(Menu::getIface)
                .filter(Predicate.isEqual("").negate())
                .orElse(defName);
            
            log.info("   Skin name: " + name);
            SkinProperties sp;
            try {
                // If reading fails, the primary skin is tried once; a failure on that retry is not
                // caught here.
                sp = Skin.readProperties(name);
            } catch (Exception e) {
                log.error("Could not load skin properties for name: " + name + ". Try load default skin: " + defName);
                name = defName;
                sp = Skin.readProperties(name);
            }
            Skin.setWorkSkin(name);
            Resolution rs = ResolutionReader.process(stage, sd.getGuiConfiguration().getSize());
            // The stylesheet falls back from the resolution-specific sheet to the skin default,
            // which also sets the screen size name to default; if both are null, the shell gets no
            // base sheet.
            String baseCss = sp.getBaseStyleSheet(rs);
            Skin.setWorkScreenSizeName(rs.toString());
            if (baseCss == null) {
                GuiNotifier.notifyProblem("Base css is not found for resolution: " + rs);
                baseCss = sp.getDefaultStyleSheet();
                Skin.setWorkScreenSizeName("default");
                if (baseCss == null) {
                    GuiNotifier.notifyProblem("Default base css is not found");
                }
            }
            // Create shell
            log.info("-------------------------------------------------------------------------------");
            log.info("Create shell");
            Shell sh = ScreenFactory.createShell();
            ScreenProcessor.process(sh, sh.getDefaultBundle());
            List<AdPlace> places = sh.getAdPlaces();
            if (places != null && !places.isEmpty()) {
                log.info("Create banner rotator");
                // The rotator runs only when the shell declares ad places, and on its own daemon
                // thread.
                createDaemon(new AdvBannerRotator(places), "AdvBannerRotator");
            } else {
                log.info("Shell banners is not found");
            }
            
            if (baseCss != null) {
                log.info("Set stylesheet for base pane: " + baseCss);
                sh.addBaseCss(baseCss);
            } else {
                log.error("Stylesheet is not found");
            }
            
            // Add color scheme
            log.info("Add color scheme");
            URL dcs = Locator.getFileUrl("/gui/skin/{name}//system/colorscheme.css");
            if (dcs != null) {
                log.info("Default color scheme path: " + dcs.toString());
                sh.addBaseCss(dcs.toExternalForm());
            }
            // The menu design name becomes the work color scheme and a file name: dark gives
            // dark.css, while dark.css stays unchanged. An empty or missing name adds nothing.
            Optional.ofNullable(References.getMenu())
              .map(Menu::getMenuDesign)
              .filter(Predicate.isEqual("").negate())
              .map(n -> {
                  Skin.setWorkColorScheme(n);
                  return n.endsWith(".css") ? n : n + ".css";
              })
              .ifPresent(n -> {
                  URL cs = Locator.getUrl("/gui/skin/{name}/css/" + n);
                  if (cs != null) {
                      log.info("Color scheme path: " + cs.toString());
                      sh.addBaseCss(cs.toExternalForm());
                  }
              });
            URL url = Locator.getUrl("/gui/skin/{name}/css/menu.css", false);
            if (url != null) {
                log.info("Add external stylesheet: " + url);
                sh.addBaseCss(url.toExternalForm());
            }
            log.info("-------------------------------------------------------------------------------");
            log.info("Apply on-top property: " + sd.getGuiConfiguration().isOnTop());
            if (sd.getGuiConfiguration().isOnTop()) {
                // With on-top enabled, every focus loss brings the stage back to the front.
                stage.focusedProperty()
                     .addListener((observable, oldValue, newValue) -> {
                         if (!newValue) {
                             log.info("Process on top");
                             stage.toFront();
                         }
                     });
            }
            // Create scene
            log.info("Create scene");
            Scene scene = new Scene(sh.getPane(), rs.getWidth(), rs.getHeight());
            stage.setScene(scene);
            // Only an explicit FALSE hides the cursor; a null setting keeps the default cursor.
            scene.setCursor(Boolean.FALSE.equals(sd.getGuiConfiguration().isShowCursor()) ? Cursor.NONE : Cursor.DEFAULT);
            // initStyle has to come before stage.show, because JavaFX rejects style changes on a
            // stage that has been shown.
            stage.initStyle(SystemProp.isWindowDecorated() ? StageStyle.DECORATED : StageStyle.UNDECORATED);
            // Show stage
            log.info("Show stage");
            stage.show();
            log.info("Stage showing is completed");
            log.info("-------------------------------------------------------------------------------");
            
            log.info("Create dialog timer");
            Timer timer = new BaseTimer(userAction);
            createDaemon(timer, "DialogTimerThread");

            EntryPoint entryPoint = new LocalEntryPoint();
            
            log.info("Create dialog engine");
            // Dialog description or template errors return to the initial state through entryPoint
            // as a user action.
            DialogCore dialogCore = new BaseDialogCore(timer, new DialogErrorHandler(entryPoint), new AdvBannerProcessor());
            BaseDialogModule module = new BaseDialogModule(dialogCore, new BaseShellLayer(sh, LayerType.Dialog, "** dlg **"));
            WaitModule waitModule = new BaseWaitModule(sh, new AdvBannerProcessor());
            ScreenModule sm = new DefaultScreenModule(sh, new AdvBannerProcessor());
            sm.addTemplateListener(returnService);
            CustomModule uSlot = new DefaultCustomModule(timer, sh, new AdvBannerProcessor());
            PopupModule pSlot = new DefaultPopupModule(timer, sh, new AdvBannerProcessor());
            log.info("Create task executor");
            // Tasks run on a daemon thread and show progress through waitModule; TaskStateMonitor
            // listens to the executor and also reads userAction.
            FxTaskExecutor taskExecutor = new FxTaskExecutor(waitModule);
            createDaemon(taskExecutor, "TaskThread");
            Task.setExecutor(taskExecutor);
            if (FxEnv.getCardModuleHandler() != null) {
                FxEnv.getCardModuleHandler().setWaitModule(waitModule);
            }
            TaskStateMonitor tsm = new TaskStateMonitor(userAction);
            taskExecutor.setListener(tsm);
            createDaemon(tsm, "TaskStateMonitor");
            log.info("-------------------------------------------------------------------------------");
            log.info("Create menu engine");
            // The menu engine draws through the screen module; its item and exit events go to
            // LocalMenuListener.
            menuEngine = new MenuEngine(sm);
            FxEnvInit.setMenuEngine(menuEngine);
            menuEngine.setListener(new LocalMenuListener());            
            
            log.info("Init environment factory");
            // These global registrations must be in place before startApp below, which opens
            // screens through them.
            FxEnv.setScreenModule(sm);
            FxEnv.setCustomModule(uSlot);
            FxEnv.setPopupModule(pSlot);
            Dialog.setModule(module);
            BaseModule.init(entryPoint);
            Launcher.setEntryPoint(entryPoint);
            
            // Locale changes and screen update requests both redraw the current screen.
            Session.addListener(new SessionListener() {
                
                @Override
                public void onChangeLocale(Locale locale) {
                    FxEnv.refreshScreen();
                }
                
                @Override
                public void onUpdateScreen() {
                    FxEnv.refreshScreen();
                }
            });
            
            log.info("Create lock module");
            lockModule = new DefaultLockModule(sm);
            // A present key store switches loading and saving of the keeper object to signed mode.
            KeyStore keyStore = sd.getKeyStore();
            SecureSaveUtils.setKeyStore(keyStore);            
            // keeperInit must finish before startApp, because returns to the initial state read
            // the payment environment it puts into the session.
            keeperInit(keyStore != null);
            // With preloading, startApp is handed to PreloadTask as its callback instead of being
            // called here.
            if (sp.isUsePreloading()) {
                new PreloadTask(sp, this::startApp).process();
            } else {
                startApp();
            }
            initMenuVisitCounter();            
        } catch (ShellCreateException | SkinException ex) {
            log.error("Error on create shell", ex);
            throw new ContextException("Can't run default soft-logic terminal context", ex);
        }
    }
    
    /**
     * Raises an alert after the configured number of menu visits without payment. The period is
     * printed as hours, minutes and seconds: 3725 gives 3725/3600 = 1, 125/60 = 2 and 3725%60 = 5,
     * so 01:02:05.
     */
    private void initMenuVisitCounter() {
        VisitMenuCounter.setMaxCount(SystemProp.getMenuEmptyClickCount());
        VisitMenuCounter.setListener((n, period) -> {
            String time = String.format("%02d:%02d:%02d", period / 3600, (period % 3600) / 60, (period % 60));
            GuiNotifier.notifyProblem(
                    n + " visits without payment. "
                    + "Transitions performed during the period per " + time);
        });
    }

    /**
     * Restores the payment environment from data/keeper.obj, or builds an empty one in the system
     * currency. It then publishes the environment in the session and keeps it saved on every
     * change.
     */
    private void keeperInit(boolean signed) {
        String path = PathUtils.getPath("/data/keeper.obj");
        PayEnv payEnv = null;

        try {
            Result loadKeeperResult = SecureSaveUtils.loadSavedObject(path, signed);
            if (loadKeeperResult != null) {
                payEnv = (PayEnv) loadKeeperResult.getObject();
                // A nonzero load state marks the restored pack as fraud; the restored object is
                // still used.
                if (loadKeeperResult.getState() != 0 && payEnv.getPack() != null) {
                    payEnv.getPack().setFraud(true);
                }
            } else {
                log.info("Keeper was not found");
            }
        } catch (SaveObjectException ex) {
            log.warn("Load keeper object error. Reason: " + ex);
        }
        // A missing file, a load error or a null object all lead to a fresh keeper without a pack.
        if (payEnv == null) {
            NewKeeper2 newKeeper2 = new NewKeeper2(CompatCashFactory.getSystemCurrency());
            payEnv = new PayEnv(newKeeper2, null);
        }
        Session.setPayEnv(payEnv);
        SavingTask task = new SavingTask(path, SavingObjectType.payEnv, signed);
        SavingHandler envSavingHandler = SecureSaveUtils.addSavingTask(task);
        NewKeeper2 kpr = payEnv.getKeeper();
        // Each environment change saves the environment and publishes sumchange, computed as the
        // incoming total plus the outgoing sum of the keeper captured here.
        Session.getPayEnv().setListener(() -> {
            envSavingHandler.saveObject(Session.getPayEnv());
            Sum totalChange = kpr.getInSumTotal().add(kpr.getOut());
            Session.setItem("sumchange", totalChange);
            Session.setDefaultItem("sumchange", totalChange);
        });
        // Money left over from before the restart is settled before any screen opens.
        sendForgottenPaymentsAfterInit();
    }
    
    /**
     * Enters the first state without the user-return log or its language override, then starts
     * watching terminal state.
     */
    private void startApp() {
        toInitialState(EntryPoint.INITIATOR_TIMEOUT);
        StateFacade.addListener(new LocalFacadeListener());
    }
    
    /**
     * Resets the session, then opens one of three targets in order of precedence: the redirect
     * item, the lock module when the terminal has an error, or the main menu.
     */
    private void toInitialState(int initiator) {
        if (initiator != EntryPoint.INITIATOR_TIMEOUT) {
            log2.info("Return to main menu, " + PackUtility.changeAsStr());
        }
        // The redirect item is read before resetData resets the session. This branch skips card
        // ejection and the terminal-state check.
        if (Session.getRedirectItem() != null) {
            MenuItem mi = Session.getRedirectItem();
            resetData(initiator);
            menuEngine.start();
            Launcher.open(mi);
        } else {
            resetData(initiator);
            updateHardware();
            TerminalState state = StateFacade.getState();
            int errorCode = state.getErrorCode();
            if (errorCode != 0 || errorCode != 0) {
                log2.info("Current terminal state: " + state + (errorCode != 0 ? "(error)" : ""));
            }
            // A nonzero error code stores the state under terminal_state and locks the terminal.
            if (errorCode != 0) {
                Session.setItem("terminal_state", state);
                lockModule.start();
            } else {
                menuEngine.start();
            }            
        }
    }

    /**
     * Ejects and releases an enabled card reader. If ejecting fails, that is only logged and the
     * reader is still disabled and released; an IllegalStateException from those later steps ends
     * the method with an error log.
     */
    private void updateHardware() {
        CardReader crd = FxEnv.getCardReader();
        try {
            if (crd != null && crd.isEnabled()) {
                try {
                    crd.ejectCard();
                } catch (IllegalStateException |CardReaderException ex) {
                    log.info("The card was returned");
                }
                crd.disableDevice();
                crd.release();
            }
        } catch (IllegalStateException ex) {
            log.error("Update hardware error. Reason: " + ex.getMessage());
        }
    }
    
    /**
     * Used on timeout returns, and acts only when a pack exists and the keeper holds incoming or
     * outgoing money. Online and half-online packs are cancelled through
     * processOnlineForgottenPayments; others become a single cancel operation. Either way the
     * keeper is reset and the pack cleared.
     */
    private void sendForgottenPayments() {
        NewKeeper2 keeper = Session.getPayEnv().getKeeper();
        Pack pack = Session.getPayEnv().getPack();
        if (pack != null && (!keeper.isInEmpty() || !keeper.getOut().isEmpty())) {
            log2.info("Change was reset: " + keeper);
            if (isOnlineProcessing(pack)) {
                processOnlineForgottenPayments(pack);
                keeper.reset();
            } else {
                Operation op = PackUtility.cancelPayEnvToPin(Session.getPayEnv());
                sendForgottenFunds(op);
                keeper.reset();
                Session.getPayEnv().setPack(null);
            }
        }
    }
    
    /**
     * Startup variant that also tolerates a null keeper and a pack whose keeper is empty. Such a
     * pack is cancelled if online, or simply dropped if offline. When a keeper is present, it ends
     * up reset in every branch.
     */
    private void sendForgottenPaymentsAfterInit() {
        NewKeeper2 keeper = Session.getPayEnv().getKeeper();
        Pack pack = Session.getPayEnv().getPack();
        if (pack != null && keeper != null && (!keeper.isInEmpty() || !keeper.getOut().isEmpty())) {
            log2.info("Change was reset: " + keeper);
            if (isOnlineProcessing(pack)) {
                processOnlineForgottenPayments(pack);
                keeper.reset();
                return;
            }
            Operation op = PackUtility.cancelPayEnvToPin(Session.getPayEnv());
            sendForgottenFunds(op);
            Session.getPayEnv().setPack(null);
        } else if (pack != null) {
            log2.info("Keeper is empty, but pack isn't empty.");
            if (isOnlineProcessing(pack)) {
                processOnlineForgottenPayments(pack);
            } else {
                log2.info("Payment was offline. Reset pack: " + pack);
                Session.getPayEnv().setPack(null);
            }
        }
        if (keeper != null) {
            keeper.reset();
        }
    }
    
    /**
     * Sends each non-null operation of the pair returned by cancelOnlinePack2, key first, then
     * clears the pack.
     */
    private void processOnlineForgottenPayments(Pack pack) {
        log2.info("Payment was online. Create change operation.");
        Pair<Operation, Operation> opers = PackUtility.cancelOnlinePack2(pack);
        Operation operation = opers.getKey();
        if (operation != null) {
            sendForgottenFunds(operation);
        }
        if (opers.getValue() != null) {
            operation = opers.getValue();
            sendForgottenFunds(operation);
        }
        log2.info("Reset pack: " + pack);
        Session.getPayEnv().setPack(null);
    }
    
    /**
     * Daemon threads do not keep the JVM running once the non-daemon threads have ended.
     */
    private void createDaemon(Runnable runnable, String name) {
        Thread timerThread = new Thread(runnable, name);
        timerThread.setDaemon(true);
        timerThread.start();
    }
    
    /**
     * Languages come from the point options. On a user-initiated return, a default language
     * missing from the list is put in front, so ru with en;kk gives ru;en;kk, and the current
     * session language becomes the default. The membership test is a substring match.
     */
    private void resetData(int initiator) {
        PointOptions po = References.getPointOptions();
        String lang = po != null ? po.getLanguage() : null;
        String langs = po != null ? po.getLanguages() : null;
        if (EntryPoint.INITIATOR_USER == initiator) {
            if (lang != null && langs != null && !langs.contains(lang)) {
                langs = lang + ";" + langs;
            }
            lang = Session.getLocale().getLanguage();
        }
        log2.debug("Terminal lang: " + lang);
        log2.debug("Terminal langs: " + langs);
        Session.resetSession(lang, langs);
    }
    
    private void sendForgottenFunds(Operation op) {
        log2.info("Canceling change operation: " + op);
        FxEnv.getConnector().putOperation(op);
        log2.info("Done");
    }
    
    /**
     * A null pack counts as offline; only the Online and HalfOnline processing types count as
     * online.
     */
    public boolean isOnlineProcessing(Pack pack) {
        if (pack == null) {
            return false;
        }
        ProcessingType pt = pack.getService().getProcessingType();
        return pt == ProcessingType.Online || pt == ProcessingType.HalfOnline;
    }
    
    /**
     * Holds no state, so the instances given to the return service and to the dialogs and launcher
     * behave the same.
     */
    private class LocalEntryPoint implements EntryPoint {

        @Override
        public void toInitialState(int initiator) {            
            // Only timeout returns settle forgotten payments before resetting.
            if (initiator == EntryPoint.INITIATOR_TIMEOUT) {
                DefaultTerminalContext.this.log2.debug("Exit by timeout");
                DefaultTerminalContext.this.sendForgottenPayments();
            } else {
                DefaultTerminalContext.this.log2.info("toInitialState: " + initiator);
                DefaultTerminalContext.this.log2.info("Exit by user action");
            }
            DefaultTerminalContext.this.toInitialState(initiator);
        }

        @Override
        public void toPreviosState() {
            DefaultTerminalContext.this.updateHardware();
            DefaultTerminalContext.this.menuEngine.restore();
        }
    }
    
    private class LocalMenuListener implements MenuListener {

        @Override
        public void onMenuItem(MenuItem menuItem) {
            Launcher.open(menuItem);
        }

        @Override
        public void onExit() {
            DefaultTerminalContext.this.log2.info("User press 'exit' into main menu");
            DefaultTerminalContext.this.toInitialState(EntryPoint.INITIATOR_USER);
        }
    }
    
    private class LocalFacadeListener implements StateListener {

        /**
         * A state change switches modules only when the active module and the error code disagree.
         * The switch is queued with TerminalPlatform.runLater and uses the timeout initiator,
         * without settling forgotten payments.
         */
        @Override
        public void onState(TerminalState state) {
            int type = ModuleStore.getModule().getType();
            int errorCode = state.getErrorCode();
            // type 1: main menu module, type 0: lock module
            if (type == 1 && errorCode != 0) {
                log2.info("Active module: main menu, state: " + StateMsg.getTerminalState(state) + ", lock terminal");
                TerminalPlatform.runLater(() -> {                    
                    DefaultTerminalContext.this.toInitialState(EntryPoint.INITIATOR_TIMEOUT);
                });
            } else if (type == 0 && errorCode == 0) {
                log2.info("Active module: lock, state: " + StateMsg.getTerminalState(state) + ", unlock terminal");
                TerminalPlatform.runLater(() -> {
                    DefaultTerminalContext.this.toInitialState(EntryPoint.INITIATOR_TIMEOUT);
                });
            }
        }
    }
}
