/*
 * Builds the bill and coin dispenser drivers from their configuration and wires each dispenser
 * into the application. Both methods follow the same path: log and stop when the section or its
 * options are absent, log and stop when disabled, otherwise create a dedicated logger and driver,
 * attach listeners that report to the server, publish the dispenser through FxEnvInit, hand the
 * driver threads to the shared resources, and register its store and payout entry. A
 * CreatingException is reported through onCreatingError with the same device class code used
 * elsewhere in that method: 16 for bills, 18 for coins.
 */
package gardenia.core.hdw.cdm;

import gardenia.app.BaseDriverFactory;
import gardenia.app.FxEnvInit;
import gardenia.app.PaylogicResources;
import gardenia.core.hdw.AppTransferListener;
import gardenia.core.hdw.CommonDeviceInfoListener;
import gardenia.core.hdw.SrvDeviceStateListener;
import gardenia.core.hdw.SrvProblemListener;
import gardenia.core.hdw.bds.BdsBoxStateListener;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.CreatingException;
import ru.softlogic.hdw.dev.cashdisp.CashDispenser;
import ru.softlogic.hdw.dev.cashdisp.CashDispenserDriver;
import ru.softlogic.hdw.dev.cashdisp.CashDispenserFactory;
import ru.softlogic.hdw.dev.cashdisp.CdmConfiguration;
import ru.softlogic.payout.PayoutFacade;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.storage.cash.StoreManager;
import ru.softlogic.system.util.PathUtils;

public class CdmDriverFactory extends BaseDriverFactory
{
    /**
     * The class holds only static methods, so no instance can be created.
     */
    private CdmDriverFactory ()
    {
        
    }
    
    /**
     * Create billdispenser.
     */
    public static void createBillDispenser (CdmConfiguration bdsConf,
        ClientInterface clientInterface, PaylogicResources resources)
    {
        log.info("-------------------------------------------------------------------------------");
        // A null configuration and null options are treated alike; the null test on bdsConf must
        // come first so getOptions is never called on null.
        if (bdsConf == null || bdsConf.getOptions() == null)
        {
            log.info("Bill dispenser section or options is not found");
        }
        else if (bdsConf.isEnable())
        {
            log.info("Try to create bill dispenser, type="
                + bdsConf.getType() + ", port="
                + bdsConf.getPort()
                + ",profile="
                + bdsConf.getOptions());

            try
            {
                // This logger is passed to the driver, keeping its output apart from the log used
                // for these startup messages.
                Logger l = createLogger("bill-disp", "disp/bill");
                
                // The driver gets the configured type, port and a data directory; a
                // CreatingException from this or any later call in the block skips the remaining
                // wiring.
                CashDispenserDriver cdd = CashDispenserFactory.createBillDriver(
                    bdsConf.getType(), bdsConf.getPort(),
                    PathUtils.getFilePath("/data/disp/bill/"), l);

                log.info("Driver create successfully and contains " + cdd.getThreads()
                    .size() + " thread(s)");

                CashDispenser cd = cdd.getDispenser();
                
                // These three listeners each get the client interface, so device problems, info
                // and state changes are forwarded to the server.
                cd.addDeviceProblemListener(new SrvProblemListener(
                        clientInterface));
                cd.addDeviceInfoListener(new CommonDeviceInfoListener(
                        clientInterface));
                cd.addStateListener(new SrvDeviceStateListener(
                        clientInterface));
                // The box state listener takes the class code 16, the same value used for store
                // registration and error reporting below.
                cd.addBoxStateListener(new BdsBoxStateListener(clientInterface,
                    (short) 16));
                // Transfers in the dispenser's store are reported under this dispenser's device
                // id.
                cd.getStore().addListener(new AppTransferListener(cd.getDeviceId(),
                    clientInterface));
                
                // Makes the dispenser reachable from the rest of the application before its
                // threads and store are registered.
                FxEnvInit.setBillDispenser(cd);
                
                // The driver's threads join the shared resource list so they are held with the
                // application's other threads.
                resources.getThreads().addAll(cdd.getThreads());
                setSensorListener (cd, clientInterface);
                
                StoreManager.registerStore ((short) 16, cd.getStore());
                // The dispenser joins the payout facade with the value 40; the coin dispenser uses
                // 80.
                PayoutFacade.registerDevice (cd, 40);
            }
            catch (CreatingException ex)
            {
                // Reports the failure with class code 16 plus the configured type and port; any
                // wiring after the failing call has not run.
                onCreatingError(clientInterface,
                    (short) 16, bdsConf.getType(),
                    bdsConf.getPort(), ex);
            }
        }
        else
        {
            log.info("Bill dispenser is not active");
        }
    }
    
    /**
     * Create coin dispenser.
     */
    public static void createCoinDispenser (CdmConfiguration bdsConf,
                ClientInterface clientInterface, PaylogicResources resources)
    {
        log.info("-------------------------------------------------------------------------------");
        // Same checks and steps as the bill method, but with the coin factory, the coin logger and
        // data directory, and class code 18.
        if (bdsConf == null || bdsConf.getOptions() == null)
        {
            log.info("Coin dispenser section or options is not found");
        }
        else if (bdsConf.isEnable())
        {
            log.info("Try to create coin dispenser, type="
                + bdsConf.getType() + ", port="
                + bdsConf.getPort()
                + ",profile="
                + bdsConf.getOptions());
            
            try
            {
                Logger l = createLogger("coin-disp", "disp/coin");
                
                CashDispenserDriver cdd = CashDispenserFactory.createCoinDriver(
                    bdsConf.getType(), bdsConf.getPort(),
                    PathUtils.getFilePath("/data/disp/coin/"), l);

                log.info("Driver create successfully and contains " + cdd.getThreads()
                    .size() + " thread(s)");

                CashDispenser cd = cdd.getDispenser();

                cd.addDeviceProblemListener(
                     new SrvProblemListener(clientInterface));
                cd.addDeviceInfoListener(
                     new CommonDeviceInfoListener(clientInterface));
                cd.addStateListener(
                     new SrvDeviceStateListener(clientInterface));
                cd.addBoxStateListener(new BdsBoxStateListener(clientInterface,
                    (short) 18));
                cd.getStore().addListener(new AppTransferListener(cd.getDeviceId(),
                    clientInterface));

                FxEnvInit.setCoinDispenser(cd);
                
                resources.getThreads().addAll(cdd.getThreads());
                setSensorListener (cd, clientInterface);
                
                StoreManager.registerStore ((short) 18, cd.getStore());
                // Registered with 80, unlike the 40 used for the bill dispenser.
                PayoutFacade.registerDevice (cd, 80);
            }
            catch (CreatingException ex)
            {
                onCreatingError(clientInterface,
                    (short) 18, bdsConf.getType(),
                    bdsConf.getPort(), ex);
            }
        }
        else
        {
            log.info("Coin dispenser is not active");
        }
    }
}
