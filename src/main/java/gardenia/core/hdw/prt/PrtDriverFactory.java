/*
 * Builds the print spooler from the printer configuration by choosing an ipp, pos or kkm driver
 * from the configured class. Without a configuration it uses a failure driver. The spooler then
 * gets listeners that forward problems, device info and state to the server client, and the
 * driver's threads are registered with the application resources. An unknown class or a driver
 * creation error becomes an ApplicationException with code 5.
 */
package gardenia.core.hdw.prt;

import gardenia.app.ApplicationException;
import gardenia.app.BaseDriverFactory;
import gardenia.app.PaylogicResources;
import gardenia.app.id.LoggerId;
import gardenia.core.hdw.CommonDeviceInfoListener;
import gardenia.core.hdw.SrvDeviceStateListener;
import gardenia.core.hdw.SrvProblemListener;

import ru.softlogic.hdw.CreatingException;
import ru.softlogic.hdw.dev.printer.PrintSpooler;
import ru.softlogic.hdw.dev.printer.PrinterFactory;
import ru.softlogic.hdw.dev.printer.PrtConfiguration;
import ru.softlogic.hdw.dev.printer.ipp.IppPrtConfiguration;
import ru.softlogic.hdw.dev.printer.kkm.KkmPrtConfiguration;
import ru.softlogic.hdw.dev.printer.pos.PosPrtConfiguration;
import ru.softlogic.hdw.dev.printer.spooler.PrintSpoolerDriver;
import ru.softlogic.srv.connector.ClientInterface;

public class PrtDriverFactory extends BaseDriverFactory {


    /**
     * The class is used only through static methods.
     */
    private PrtDriverFactory() {
    }
    
    /**
     * conf may be null, in which case a failure driver stands in for a real printer.
     */
    public static PrintSpooler createPrinter(PrtConfiguration conf, ClientInterface clientInterface,
            PaylogicResources resources)  throws ApplicationException {
        
        log.info("-------------------------------------------------------------------------------");
        PrintSpoolerDriver psd = null;
        if (conf != null) {
            log.info("Try to create printer driver, type=" + conf.getPrtClass());
            try {
                switch (conf.getPrtClass()) {
                    case "ipp":
                        IppPrtConfiguration ic = conf.getIppPrtConfiguration();
                        psd = PrinterFactory.createIppDriver(ic.getName(),
                                ic.getOptions(), LoggerId.PRINT);
                        break;
                    case "pos":
                        PosPrtConfiguration pc = conf.getPosPrtConfiguration();

                        psd = PrinterFactory.createPosDriver(
                                pc.getType(),
                                pc.getPort(),
                                pc.getOptions(), LoggerId.PRINT);
                        break;
                    case "kkm":
                        KkmPrtConfiguration pc2 = conf.getKkmPrtConfiguration();

                        psd = PrinterFactory.createKkmDriver(
                                pc2.getType(),
                                pc2.getPort(),
                                pc2.getOptions(), LoggerId.PRINT);
                        break;
                    default:
                        // This is thrown inside the try but not caught there, since only
                        // CreatingException is caught.
                        throw new ApplicationException(5,
                                "Wrong printer class: " + conf.getPrtClass());
                }
            } catch (CreatingException ex) {
                // Driver creation failures carry the same message as an unknown class, with the
                // cause attached.
                throw new ApplicationException(5,
                        "Wrong printer class: " + conf.getPrtClass(), ex);
            }
        }

        // Also covers a factory call that returned null.
        if (psd == null) {
            psd = createFailurePrinter();
        }

        log.info("Driver create successfully and contains " + psd.getThreads().size() + " thread(s)");
        PrintSpooler ps = psd.getPrintSpooler();
        ps.addDeviceProblemListener(new SrvProblemListener(clientInterface));
        ps.addDeviceInfoListener(new CommonDeviceInfoListener(clientInterface));
        ps.addStateListener(new SrvDeviceStateListener(clientInterface));
        // The driver's threads are added to the shared resources list; this method does not start
        // them.
        resources.getThreads().addAll(psd.getThreads());
        
        return ps;
    }
    
    /**
     * A failure to build the fallback driver is also wrapped with code 5.
     */
    private static PrintSpoolerDriver createFailurePrinter() throws ApplicationException {
        try {
            return PrinterFactory.createFailureDriver(log);
        } catch (CreatingException ex) {
            throw new ApplicationException(5, "Error on creating printer", ex);
        }
    }

}
