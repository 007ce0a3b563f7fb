/*
 * Static factory that builds optional peripherals from configuration: card reader, card module, IO
 * controller and sensors. Each create method logs a separator, skips with a log line when the
 * config is absent or disabled, creates the driver with its own logger, attaches listeners that
 * report to the ClientInterface, stores the device through FxEnvInit where applicable and adds the
 * driver's threads to aResources. Creation failures are logged or passed to onCreatingError with a
 * per-device code, and the method then returns normally.
 */
package gardenia.core.hdw;

import gardenia.app.BaseDriverFactory;
import gardenia.app.FxEnv;
import gardenia.app.FxEnvInit;
import gardenia.app.PaylogicResources;
import gardenia.module.card.CardModuleHandler;
import gardenia.module.card.ReverseTask;

import java.io.File;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import ru.softlogic.cards.v2.module.CardApplication;
import ru.softlogic.hdw.CreatingException;
import ru.softlogic.hdw.base.Device;
import ru.softlogic.hdw.dev.crd.CardReader;
import ru.softlogic.hdw.dev.crd.CardReaderDriver;
import ru.softlogic.hdw.dev.crd.CardReaderFactory;
import ru.softlogic.hdw.dev.crd.CrdConfiguration;
import ru.softlogic.hdw.dev.ioc.IOController;
import ru.softlogic.hdw.dev.ioc.IOControllerDriver;
import ru.softlogic.hdw.dev.ioc.IOControllerFactory;
import ru.softlogic.hdw.dev.ioc.IocConfiguration;
import ru.softlogic.hdw.dev.sensors.Sensor;
import ru.softlogic.hdw.dev.sensors.SensorDriver;
import ru.softlogic.hdw.dev.sensors.SensorFactory;
import ru.softlogic.hdw.dev.sensors.SnrConfiguration;
import ru.softlogic.srv.api.event.Event;
import ru.softlogic.srv.api.event.EventType;
import ru.softlogic.srv.connector.ClientInterface;

public class CommonDriverFactory extends BaseDriverFactory
{
    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private CommonDriverFactory()
    {

    }

    /**
     * Builds the card reader only when aConf is present and enabled; a null aConf only logs a
     * message, and nothing is created or registered in that case.
     */
    public static void createCardReader(CrdConfiguration aConf,
                                        ClientInterface aClientInterface,
                                        PaylogicResources aResources)
    {
        log.info("-------------------------------------------------------------------------------");
        if (aConf != null)
        {
            if (aConf.isEnable())
            {

                log.info("Try to create card reader, type=" + aConf.getType() + ", port=" + aConf.getPort());
                try
                {
                    Logger l = createLogger("cardreader", "add/dev-cardreader");
                    CardReaderDriver drv = CardReaderFactory.createDriver(aConf.getType(),
                                                                          aConf.getPort(),
                                                                          aConf.getCardReaderOptions(), l);
                    log.info("Driver create successfully and contains "
                                     + drv.getThreads().size() + " thread(s)");
                    CardReader dev = drv.getCardReader();
                    // The reader reports its state through a server listener, is stored in
                    // FxEnvInit, and its driver threads join aResources; setSensorListener then
                    // wires its sensors.
                    dev.addStateListener(new SrvDeviceStateListener(aClientInterface));
                    FxEnvInit.setCardReader(dev);

                    aResources.getThreads().addAll(drv.getThreads());

                    setSensorListener(dev, aClientInterface);
                }
                catch (CreatingException ex)
                {
                    // Only CreatingException is caught here; it goes to onCreatingError with code
                    // 15 together with the configured type and port.
                    onCreatingError(aClientInterface, (short) 15, aConf.getType(), aConf.getPort(), ex);
                }
            }
            else
            {
                log.info("Card reader is not active");
            }
        }
        else
        {
            log.info("Card reader section or options is not found, create SmartCardIO stub(IN PROGRESS)");
        }
    }


    /**
     * aConf must be non-null, since canRead is called on it first; the CardApplication is built
     * from the directory containing aConf, not from the file path itself.
     */
    public static void createCardModule(File aConf,
                                        ClientInterface aClientInterface,
                                        PaylogicResources aResources)
    {
        log.info("-------------------------------------------------------------------------------");

        if (aConf.canRead())
        {
            try
            {
                log.info("Try to create CardApplication from configuration: " + aConf.getAbsolutePath());
                // Errors reported by the card application through this callback are only logged,
                // as "error - message".
                CardApplication app = new CardApplication(aConf.getParentFile().getAbsolutePath(),
                                                          (e, m) -> log.error(e + " - " + m));

                log.info("CardApplication  create successfully");

                //bind listeners
                CardReader cardReader = app.getCardReader();
                // The reader and, when present, the EPP each get a device info, a problem and a
                // state listener, all reporting through aClientInterface.
                cardReader.addDeviceInfoListener(new CommonDeviceInfoListener(aClientInterface));
                cardReader.addDeviceProblemListener(new SrvProblemListener(aClientInterface));
                cardReader.addStateListener(new SrvDeviceStateListener(aClientInterface));

                if (app.getEpp() != null)
                {
                    app.getEpp().addDeviceInfoListener(new CommonDeviceInfoListener(aClientInterface));
                    app.getEpp().addDeviceProblemListener(new SrvProblemListener(aClientInterface));
                    app.getEpp().addStateListener(new SrvDeviceStateListener(aClientInterface));
                }

                // This check runs after listeners are bound but before threads are added or the
                // handler is stored, so a missing manager leaves no card module registered; the
                // CreatingException is caught by the Throwable handler below, which logs it and
                // sends a Warning event.
                if (app.getManager() == null)
                {
                    throw new CreatingException("CardManager is null");
                }

                aResources.getThreads().addAll(app.getThreads());
                FxEnvInit.setCardModuleHandler(new CardModuleHandler(app.getManager()));
                // A ReverseTask thread is queued only when the handler reports itself initialised
                // and in need of a reverse.
                if (FxEnv.getCardModuleHandler().isInit())
                {
                    if (FxEnv.getCardModuleHandler().isNeedReverse())
                    {
                        aResources.getThreads().add(new Thread(new ReverseTask()));
                    }
                }

                log.info("Create log");
                // Loggers are created last with their own levels; cardmodule, processor and equip
                // share the /card/cardmodule path, and only cardmodule logs at DEBUG.
                createLogger("cardmodule", "/card/cardmodule", Level.DEBUG);
                createLogger("emvcore", "/card/emvcore", Level.INFO);
                createLogger("server", "/card/server", Level.INFO);
                createLogger("epp", "/card/pinpad", Level.INFO);
                createLogger("cardreader", "/card/cardreader", Level.INFO);
                createLogger("processor", "/card/cardmodule", Level.INFO);
                createLogger("equip", "/card/cardmodule", Level.INFO);
            }
            catch (ClassNotFoundException | NoClassDefFoundError cnfe)
            {
                // Missing card module classes are only logged; no event is sent to the server.
                log.error("Card module is not present " + cnfe.getMessage());
            }
            catch (Throwable ex)
            {
                // Any other failure, errors included, is logged and sent as a Warning event
                // carrying the exception message.
                log.error("Error on creating card module", ex);
                aClientInterface.sendEvent(new Event[]{new Event(EventType.Warning, ex.getMessage())});
            }
        }
        else
        {
            log.info("Card module configuration  is not found");
        }
    }

    /**
     * Builds the IO controller the same way as the card reader, logging to add/dev-ioc and
     * reporting creation failures with code 21.
     */
    public static void createIOC(IocConfiguration aConf,
                                 ClientInterface aClientInterface,
                                 PaylogicResources aResources)
    {
        log.info("-------------------------------------------------------------------------------");
        if (aConf != null)
        {
            if (aConf.isEnable())
            {

                log.info("Try to create IO controller, type=" + aConf.getType() + ", port=" + aConf.getPort());
                try
                {
                    Logger l = createLogger("ioc", "add/dev-ioc");
                    IOControllerDriver drv = IOControllerFactory.createDriver(aConf.getType(),
                                                                              aConf.getPort(),
                                                                              l);
                    log.info("Driver create successfully and contains "
                                     + drv.getThreads().size() + " thread(s)");
                    IOController dev = drv.getIOController();
                    dev.addStateListener(new SrvDeviceStateListener(aClientInterface));
                    // Once the controller is stored in FxEnvInit and its threads are added, each
                    // of its sensors gets a PMSensorListener through setPMSensorListener.
                    FxEnvInit.setIOController(dev);
                    aResources.getThreads().addAll(drv.getThreads());

                    setPMSensorListener(dev, aClientInterface);
                }
                catch (CreatingException ex)
                {
                    onCreatingError(aClientInterface, (short) 21, aConf.getType(), aConf.getPort(), ex);
                }
            }
            else
            {
                log.info("IO controller is not active");
            }
        }
        else
        {
            log.info("IO controller section or options is not found");
        }
    }

    /**
     * Builds the sensor driver from the driver name, port and options; unlike the other devices it
     * is not stored in FxEnvInit, and the driver itself carries the state and sensor listeners.
     */
    public static void createSensors(SnrConfiguration aConf,
                                     ClientInterface aClientInterface,
                                     PaylogicResources aResources)
    {
        log.info("-------------------------------------------------------------------------------");
        if (aConf != null)
        {
            if (aConf.isEnable())
            {

                log.info("Try to create sensor device, type=" + aConf.getDriver() + ", port=" + aConf.getPort());
                try
                {
                    Logger l = createLogger("sensors", "add/dev-sensors");
                    SensorDriver snrDriver = SensorFactory.createDriver(aConf.getDriver(), aConf.getPort(), aConf.getOptions(), l);
                    log.info("Driver create successfully and contains "
                                     + snrDriver.getThreads().size() + " thread(s)");
                    snrDriver.addStateListener(new SrvDeviceStateListener(aClientInterface));
                    setSensorListener(snrDriver, aClientInterface);
                    aResources.getThreads().addAll(snrDriver.getThreads());
                }
                catch (CreatingException ex)
                {
                    // Creation failures are reported with code 20, passing the driver name where
                    // the other devices pass a type.
                    onCreatingError(aClientInterface, (short) 20,
                                    aConf.getDriver(), aConf.getPort(), ex);
                }
            }
            else
            {
                log.info("Sensor is not active");
            }
        }
        else
        {
            log.info("Sensors section or options is not found");
        }
    }


    /**
     * Attaches a separate PMSensorListener to each sensor of aDevice; a null sensor list logs
     * nothing and attaches none, while an empty one logs a count of 0.
     */
    private static void setPMSensorListener(Device aDevice,
                                            ClientInterface aClientInterface)
    {
        List<Sensor> sensors = aDevice.getSensors();
        if (sensors != null)
        {
            log.info("Driver contains " + sensors.size() + " sensor(s)");
            for (Sensor s : sensors)
            {
                s.addListener(new PMSensorListener(aClientInterface));
            }
        }
    }
}
