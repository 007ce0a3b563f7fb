/*
 * Holds one process-wide slot per terminal device, server connector, UI module and shared thread
 * pool in static fields, so any code can reach them through static getters. The fields are
 * package-private: FxEnvInit, a subclass in the same package, writes the device, connector, pool,
 * menu and I/O slots, while FxEnv itself sets the screen, custom and popup modules, the primary
 * stage and the smart card processor. Nothing is filled at class load, so each getter returns null
 * until its setter has run, and the screen methods need setScreenModule to have been called first.
 * The screen module can be set only once; every other setter overwrites.
 */
package gardenia.app;

import gardenia.core.hdw.bvr.CashManager;
import gardenia.core.net.ppp.DialupSystem;
import gardenia.module.card.CardModuleHandler;
import gardenia.module.entry.menu.MenuEngine;

import java.util.concurrent.ExecutorService;

import javafx.stage.Stage;

import plfx.screen.FxScreenTemplate;
import plfx.screen.Screen;
import plfx.shell.ScreenModule;
import plfx.shell.custom.CustomModule;
import plfx.shell.popup.PopupModule;

import ru.softlogic.hdw.dev.barcode.BarcodeScanner;
import ru.softlogic.hdw.dev.cashacc.CashAcceptorDevice;
import ru.softlogic.hdw.dev.cashacc.PayoutModule;
import ru.softlogic.hdw.dev.cashdisp.CashDispenser;
import ru.softlogic.hdw.dev.crd.CardReader;
import ru.softlogic.hdw.dev.cvd.CardDispenser;
import ru.softlogic.hdw.dev.ioc.IOController;
import ru.softlogic.hdw.dev.printer.PrintSpooler;
import ru.softlogic.hdw.dev.webcam.Webcam;
import ru.softlogic.hdwbridge.sc.SmartCardProcessor;
import ru.softlogic.srv.connector.ClientInterface;

/** Environment for the JavaFX application. */
@SuppressWarnings({"WeakerAccess", "unused"})
public class FxEnv {
    // Written by FxEnvInit.setPrinterSpooler and read through getPrintSpooler, whose name differs
    // from the field's.
    static PrintSpooler printerSpooler;
    static ClientInterface connector;
    static BarcodeScanner barcodeScanner;
    static Webcam webcam;

    // setScreenModule lets this be assigned once; showScreen and refreshScreen delegate to it.
    static ScreenModule screenModule;
    static CustomModule customModule;
    static PopupModule popupModule;
    static Stage primaryStage;

    static CardDispenser cardDispenser;
    // Bill and coin dispensers share the CashDispenser type but live in separate slots, each with
    // its own getter and FxEnvInit setter.
    static CashDispenser billDispenser;
    static CashDispenser coinDispenser;

    // Same split as the dispensers: one CashAcceptorDevice slot for bills and one for coins.
    static CashAcceptorDevice billValidator;
    static CashAcceptorDevice coinValidator;
    static CashManager cashManager;
    static PayoutModule payoutModule;
    static CardReader cardReader;
    static DialupSystem dialupSystem;
    static SmartCardProcessor smartCardProcessor;
    static CardModuleHandler cardModuleHandler;

    // Exposed as getThreadPool and stored through FxEnvInit.setThreadPool.
    static ExecutorService executor;
    static MenuEngine menuEngine;
    static IOController iOController;

    public static PrintSpooler getPrintSpooler() {
        return printerSpooler;
    }

    public static ClientInterface getConnector() {
        return connector;
    }

    /**
     * Отображает указанный Screen.
     *
     * @param screen Screen to show
     */
    public static void showScreen(Screen screen) {
        // Unwraps the screen's template and shows it as the template overload does; a null screen
        // or an unset screen module gives a NullPointerException.
        screenModule.show(screen.getTemplate());
    }

    /**
     * Отображает указанный шаблон экрана.
     *
     * @param template template to show
     */
    public static void showScreen(FxScreenTemplate template) {
        screenModule.show(template);
    }

    /**
     * Перезагрузка основного экрана.
     */
    public static void refreshScreen() {
        // Delegates to the screen module, so setScreenModule must have run first.
        screenModule.refresh();
    }

    /**
     * Устанавливает экранный модуль. Повторная установка не допускается.
     *
     * @param screenModule экранный модуль
     */
    public static void setScreenModule(ScreenModule screenModule) {
        // Rejects any second call, even with the same module; a null passed while the slot is
        // empty leaves it empty, so a later call can still set it.
        if (FxEnv.screenModule != null) {
            throw new IllegalStateException("Screen module interface already set");
        }
        FxEnv.screenModule = screenModule;
    }

    public static Stage getPrimaryStage() {
        return primaryStage;
    }

    public static void setPrimaryStage(Stage primaryStage) {
        // Unlike the screen module, this and the remaining setters replace an earlier value
        // without any check.
        FxEnv.primaryStage = primaryStage;
    }

    public static CustomModule getCustomModule() {
        return customModule;
    }

    public static void setCustomModule(CustomModule customModule) {
        FxEnv.customModule = customModule;
    }

    public static PopupModule getPopupModule() {
        return popupModule;
    }

    public static void setPopupModule(PopupModule popupModule) {
        FxEnv.popupModule = popupModule;
    }

    public static CardDispenser getCardDispenser() {
        return cardDispenser;
    }

    public static CashDispenser getBillDispenser() {
        return billDispenser;
    }

    public static CashDispenser getCoinDispenser() {
        return coinDispenser;
    }

    public static BarcodeScanner getBarcodeScanner() {
        return barcodeScanner;
    }

    public static Webcam getWebcam() {
        return webcam;
    }

    public static CashAcceptorDevice getBillValidator() {
        return billValidator;
    }

    public static CashAcceptorDevice getCoinValidator() {
        return coinValidator;
    }

    public static CashManager getCashManager() {
        return cashManager;
    }

    public static PayoutModule getPayoutModule() {
        return payoutModule;
    }

    public static CardReader getCardReader() {
        return cardReader;
    }

    public static SmartCardProcessor getSmartCardProcessor() {
        return smartCardProcessor;
    }

    public static void setSmartCardProcessor(SmartCardProcessor smartCardProcessor) {
        // The smart card processor is set here in FxEnv, not in FxEnvInit like the other devices.
        FxEnv.smartCardProcessor = smartCardProcessor;
    }

    public static DialupSystem getDialupSystem() {
        return dialupSystem;
    }

    public static CardModuleHandler getCardModuleHandler() {
        return cardModuleHandler;
    }

    public static ExecutorService getThreadPool() {
        // Returns the executor stored by FxEnvInit.setThreadPool, or null before that call.
        return executor;
    }

    public static MenuEngine getMenuEngine() {
        return menuEngine;
    }

    public static IOController getIOController() {
        return iOController;
    }
}
