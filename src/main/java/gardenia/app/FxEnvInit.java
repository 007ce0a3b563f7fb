/*
 * Supplies the static setters for the device, connector, thread pool, menu and I/O slots that
 * FxEnv exposes only through getters. Each setter assigns straight into the FxEnv field with no
 * null check and no guard against replacing an earlier value, so whichever call runs last wins.
 * Keeping the writers in a separate subclass lets startup code fill the registry while other
 * callers see only FxEnv's getters; the subclass adds no state of its own.
 */
package gardenia.app;

import gardenia.core.hdw.bvr.CashManager;
import gardenia.core.net.ppp.DialupSystem;
import gardenia.module.card.CardModuleHandler;
import gardenia.module.entry.menu.MenuEngine;

import java.util.concurrent.ExecutorService;

import ru.softlogic.hdw.dev.barcode.BarcodeScanner;
import ru.softlogic.hdw.dev.cashacc.CashAcceptorDevice;
import ru.softlogic.hdw.dev.cashacc.PayoutModule;
import ru.softlogic.hdw.dev.cashdisp.CashDispenser;
import ru.softlogic.hdw.dev.crd.CardReader;
import ru.softlogic.hdw.dev.cvd.CardDispenser;
import ru.softlogic.hdw.dev.ioc.IOController;
import ru.softlogic.hdw.dev.printer.PrintSpooler;
import ru.softlogic.hdw.dev.webcam.Webcam;
import ru.softlogic.srv.connector.ClientInterface;

public class FxEnvInit extends FxEnv {

    public static void setPrinterSpooler(PrintSpooler printerSpooler) {
        // Fills the slot that FxEnv.getPrintSpooler returns.
        FxEnv.printerSpooler = printerSpooler;
    }

    public static void setConnector(ClientInterface connector) {
        FxEnv.connector = connector;
    }

    public static void setCardDispenser(CardDispenser cardDispenser) {
        FxEnv.cardDispenser = cardDispenser;
    }

    public static void setBillDispenser(CashDispenser billDispenser) {
        // Bill and coin dispensers use separate setters although they share a type; swapping the
        // arguments would swap what the two getters return.
        FxEnv.billDispenser = billDispenser;
    }

    public static void setCoinDispenser(CashDispenser coinDispenser) {
        FxEnv.coinDispenser = coinDispenser;
    }

    public static void setBarcodeScanner(BarcodeScanner barcodeScanner) {
        FxEnv.barcodeScanner = barcodeScanner;
    }

    public static void setWebcam(Webcam webcam) {
        FxEnv.webcam = webcam;
    }

    public static void setBillValidator(CashAcceptorDevice billValidator) {
        FxEnv.billValidator = billValidator;
    }

    public static void setCoinValidator(CashAcceptorDevice coinValidator) {
        FxEnv.coinValidator = coinValidator;
    }

    public static void setCashManager(CashManager cashManager) {
        FxEnv.cashManager = cashManager;
    }

    public static void setPayoutModule(PayoutModule payoutModule) {
        FxEnv.payoutModule = payoutModule;
    }

    public static void setCardReader(CardReader cardReader) {
        FxEnv.cardReader = cardReader;
    }

    public static void setDialupSystem(DialupSystem ds) {
        // Stores the dial-up system read back through FxEnv.getDialupSystem.
        FxEnv.dialupSystem = ds;
    }

    public static void setCardModuleHandler(CardModuleHandler cardModuleHandler) {
        FxEnv.cardModuleHandler = cardModuleHandler;
    }

    public static void setThreadPool(ExecutorService executor) {
        // The executor stored here is what FxEnv.getThreadPool hands out.
        FxEnv.executor = executor;
    }

    public static void setMenuEngine(MenuEngine menuEngine) {
        FxEnv.menuEngine = menuEngine;
    }

    public static void setIOController(IOController iOController) {
        FxEnv.iOController = iOController;
    }
}
