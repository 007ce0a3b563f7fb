/*
 * Builds the barcode scanner driver from configuration and wires it into the application. A
 * missing or disabled configuration only logs. Otherwise the scanner is connected to server
 * problem, info and state listeners, and scanned codes are routed through GuiBarcodeListener to
 * the current module. The scanner is then published through FxEnvInit and the driver's threads are
 * added to the resources list. Creation failures are reported through onCreatingError instead of
 * being thrown.
 */
package gardenia.core.hdw.bar;

import gardenia.app.BaseDriverFactory;
import gardenia.app.FxEnvInit;
import gardenia.app.PaylogicResources;
import gardenia.core.hdw.CommonDeviceInfoListener;
import gardenia.core.hdw.SrvDeviceStateListener;
import gardenia.core.hdw.SrvProblemListener;

import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.CreatingException;
import ru.softlogic.hdw.dev.barcode.BarConfiguration;
import ru.softlogic.hdw.dev.barcode.BarcodeFactory;
import ru.softlogic.hdw.dev.barcode.BarcodeScanner;
import ru.softlogic.hdw.dev.barcode.BarcodeScannerDriver;
import ru.softlogic.hdw.dev.barcode.Control;
import ru.softlogic.srv.connector.ClientInterface;

public class BarDriverFactory extends BaseDriverFactory {
    public static void createBarcode(BarConfiguration barConf, Stage stage, ClientInterface clientInterface, PaylogicResources resources) {
        log.info("-------------------------------------------------------------------------------");
        if (barConf != null) {
            if (barConf.isEnable()) {
                log.info("Try to create barcode driver, type=" + barConf.getType() + ", port=" + barConf.getPort());
                try {
                    // The driver gets its own logger, which is passed into
                    // BarcodeFactory.createDriver.
                    Logger l = createLogger("barcode", "add/dev-barcode");
                    BarcodeScannerDriver bsd = BarcodeFactory.createDriver(barConf.getType(), barConf.getPort(), l);
                    log.info("Driver create successfully and contains " + bsd.getThreads().size() + " thread(s)");
                    Control ctrl = bsd.getControl();
                    // Only drivers that expose a Control get keyboard input. The filter sees each
                    // key press on the stage before its nodes do, and stage is used only in this
                    // branch.
                    if (ctrl != null) {
                        log.info("Add gui barcode notifier");
                        stage.addEventFilter(KeyEvent.KEY_PRESSED, new BarcodeNotifier(ctrl));
                    }
                    BarcodeScanner bs = bsd.getBarcodeScanner();
                    bs.addDeviceProblemListener(new SrvProblemListener(clientInterface));
                    bs.addDeviceInfoListener(new CommonDeviceInfoListener(clientInterface));
                    bs.addStateListener(new SrvDeviceStateListener(clientInterface));
                    // Scans pass through GuiBarcodeListener first, which hands delivery to
                    // ModuleBarcodeListener via TerminalPlatform.runLater.
                    bs.addBarcodeListener(new GuiBarcodeListener(new ModuleBarcodeListener()));
                    FxEnvInit.setBarcodeScanner(bs);
                    // Reached only when every earlier step succeeded, so on a CreatingException
                    // none of this driver's threads are added.
                    resources.getThreads().addAll(bsd.getThreads());
                    setSensorListener(bs, clientInterface);
                } catch (CreatingException ex) {
                    // 10 is the barcode scanner device class
                    onCreatingError(clientInterface, (short) 10, barConf.getType(), barConf.getPort(), ex);
                }
            } else {
                log.info("Barcode scanner is not active");
            }
        } else {
            log.info("Barcode section or options is not found");
        }
    }
}
