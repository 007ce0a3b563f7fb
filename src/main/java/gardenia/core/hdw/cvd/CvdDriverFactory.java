/*
 * Builds the card dispenser driver from its configuration and wires it into the application. It
 * takes the same path as the cash dispenser factory: log and stop when the section or options are
 * absent or the device is disabled, otherwise create a logger and driver, attach server-reporting
 * listeners, publish the dispenser through FxEnvInit and add the driver threads to the shared
 * resources. No store or payout registration is done here, and creation failures are reported with
 * class code 15.
 */
package gardenia.core.hdw.cvd;

import gardenia.app.BaseDriverFactory;
import gardenia.app.FxEnvInit;
import gardenia.app.PaylogicResources;
import gardenia.core.hdw.CommonDeviceInfoListener;
import gardenia.core.hdw.SrvDeviceStateListener;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.CreatingException;
import ru.softlogic.hdw.dev.cvd.CardDispenser;
import ru.softlogic.hdw.dev.cvd.CardDispenserDriver;
import ru.softlogic.hdw.dev.cvd.CardDispenserFactory;
import ru.softlogic.hdw.dev.cvd.CvdConfiguration;
import ru.softlogic.srv.connector.ClientInterface;

public class CvdDriverFactory extends BaseDriverFactory
{
    private CvdDriverFactory ()
    {
        
    }
    
    /**
     * Create cardDispenser.
     * 
     * @param cvdConf configuration.
     */
    public static void createCardDispenser (CvdConfiguration cvdConf, 
        ClientInterface clientInterface, PaylogicResources resources)
    {
        log.info("-------------------------------------------------------------------------------");
        // The null test on cvdConf comes first, so getOptions is never called on null.
        if (cvdConf == null || cvdConf.getOptions() == null)
        {
            log.info("Card dispenser section or options is not found");
        }
        else if (cvdConf.isEnable())
        {
            log.info("Try to create card vending dispenser, type="
                + cvdConf.getType() + ", port="
                + cvdConf.getPort());

            try
            {
                Logger l = createLogger("card-disp", "disp/card");
                
                // Unlike the cash dispensers, the configured options are passed to the factory,
                // not a data directory.
                CardDispenserDriver cdd = CardDispenserFactory.createDriver(
                    cvdConf.getType(), cvdConf.getPort(),
                    cvdConf.getOptions(), l);

                log.info("Driver create successfully and contains " + cdd.getThreads()
                    .size() + " thread(s)");

                // Only info and state listeners are attached; there are no problem or box state
                // listeners here.
                CardDispenser cd = cdd.getCardDispenser();
                cd.addDeviceInfoListener(new CommonDeviceInfoListener(clientInterface));
                cd.addStateListener(new SrvDeviceStateListener(clientInterface));
                
                FxEnvInit.setCardDispenser(cd);
                resources.getThreads().addAll(cdd.getThreads());
            }
            catch (CreatingException ex)
            {
                // Reports the failure with class code 15 plus the configured type and port;
                // publishing and thread registration are skipped.
                onCreatingError(clientInterface,
                    (short) 15, cvdConf.getType(),
                    cvdConf.getPort(), ex);
            }
        }
        else
        {
            log.info("Card dispenser is not active");
        }
    }
}
