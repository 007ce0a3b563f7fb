/*
 * Boots and shuts down a terminal application on a JavaFX stage. start runs once: it sets security
 * providers and DNS cache rules, loads references and configuration, and builds the server
 * connector and persistent packet queue through createConnector. It then creates each hardware
 * driver from its own configuration section and schedules watchers on a shared three-thread
 * scheduler. It runs the default context and only after that starts the collected background
 * threads. Any failure during start goes to showErrorScreen, which leaves the application in state
 * 3. stop is allowed only from state 2 or 3; it interrupts and joins the threads, shuts the
 * scheduler, closes storages and exits the JVM.
 */
package gardenia.app;

import com.sun.management.OperatingSystemMXBean;
import com.sun.net.ssl.internal.ssl.Provider;

import gardenia.app.context.Context;
import gardenia.app.context.ContextException;
import gardenia.app.context.ContextFactory;
import gardenia.app.context.StartupData;
import gardenia.app.id.LoggerId;
import gardenia.core.AppFinalizatorAdapter;
import gardenia.core.AppStateWatcher;
import gardenia.core.MemoryWatcher;
import gardenia.core.NoPaymentsRebooter;
import gardenia.core.OpenFileWatcher;
import gardenia.core.PowerScheduler;
import gardenia.core.Rebooter;
import gardenia.core.ResourceErrorListener;
import gardenia.core.SkinUpdater;
import gardenia.core.UncaughtExceptionListener;
import gardenia.core.adv.disig.AppSystemListener;
import gardenia.core.adv.disig.RefPlaylistProducer;
import gardenia.core.adv.stat.AdvStatHandler;
import gardenia.core.adv.stat.AdvStatListener;
import gardenia.core.adv.stat.AdvStatLoader;
import gardenia.core.cmd.CommandLauncher;
import gardenia.core.disk.DiskObserver;
import gardenia.core.disk.ErrorProcessor;
import gardenia.core.hdw.CommonDriverFactory;
import gardenia.core.hdw.bar.BarDriverFactory;
import gardenia.core.hdw.bvr.BvrDriverFactory;
import gardenia.core.hdw.bvr.CashManager;
import gardenia.core.hdw.bvr.PayoutProfileUpdater;
import gardenia.core.hdw.cdm.CdmDriverFactory;
import gardenia.core.hdw.cvd.CvdDriverFactory;
import gardenia.core.hdw.modem.DialupDriverFactory;
import gardenia.core.hdw.prt.PrtDriverFactory;
import gardenia.core.hdw.wcm.WcmDriverFactory;
import gardenia.core.net.NetworkInterfaceObserver;
import gardenia.core.net.QueueAgent;
import gardenia.core.net.QueueAgentNotifier;
import gardenia.core.net.VpnObserver;
import gardenia.core.net.ppp.DialupSystem;
import gardenia.core.net.ppp.NetworkObserver2;
import gardenia.core.net.stat.NetStatHandler;
import gardenia.core.net.stat.NetStatLoader;
import gardenia.core.reboot.SafeReboot;
import gardenia.core.state.BaseFacadeEngine;
import gardenia.core.state.StateFacade;
import gardenia.core.system.PcInfoRunnable;
import gardenia.core.system.RfRunnable;
import gardenia.core.timer.TimerThread;
import gardenia.core.update.UpdateChecker;
import gardenia.module.DynamicTimeoutManager;
import gardenia.module.TimeoutManager;
import gardenia.module.input.mobile.FilterUpdater;
import gardenia.module.input.mobile.ReferenceFilterUpdater;
import gardenia.session.VelocitySumFormatter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Security;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.log4j.Logger;
import org.apache.velocity.app.Velocity;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import plfx.AudioPlayerFx;
import plfx.GuiNotifier;
import plfx.msg.MessageProcessor;
import plfx.msg.screen.ScreenProcessor;
import plfx.screen.ScreenCreateException;
import plfx.screen.utility.launch.CrashScreenFactoty;
import plfx.screen.utility.launch.CrashScreenTemplate;
import plfx.screen.utility.launch.DefaultErrorFactory;
import plfx.screen.utility.launch.LaunchErrorScreen;
import plfx.skin.Resolution;
import plfx.skin.Skin;
import plfx.skin.SkinException;
import plfx.skin.SkinProperties;
import plfx.skin.SkinSet;
import plfx.util.Locator;
import plfx.util.TimeMeter;

import ru.softlogic.app.DaemonVersion;
import ru.softlogic.config.add.ConConfiguration;
import ru.softlogic.config.add.ServerProfile;
import ru.softlogic.disig.app.DiSigAppException;
import ru.softlogic.disig.app.DiSigApplication;
import ru.softlogic.disig.app.DiSigCreatingException;
import ru.softlogic.disig.app.DiSigFactory;
import ru.softlogic.disig.impl.CascadeProducer;
import ru.softlogic.disig.impl.DefaultPlayerListener;
import ru.softlogic.disig.impl.DefaultPlaylistProducer;
import ru.softlogic.disig.impl.Producer;
import ru.softlogic.disig.impl.StaticPlaylistProducer;
import ru.softlogic.disig.utils.DiSigUtils;
import ru.softlogic.hdw.Hardware;
import ru.softlogic.hdw.dev.modem.Modem;
import ru.softlogic.hdw.dev.printer.PrintSpooler;
import ru.softlogic.hdw.dev.watchdog.WatchDog;
import ru.softlogic.hdw.dev.webcam.Webcam;
import ru.softlogic.io.serial.SerialPort;
import ru.softlogic.reference.References;
import ru.softlogic.reference.ReferencesIO;
import ru.softlogic.reference.menu.Menu;
import ru.softlogic.reference.point.Dealer;
import ru.softlogic.reference.point.Point;
import ru.softlogic.services.identify.IdentifyService;
import ru.softlogic.services.identify.ResourcesLoader;
import ru.softlogic.srv.api.command.Command;
import ru.softlogic.srv.api.event.Event;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.srv.connector.ConnConfiguration;
import ru.softlogic.srv.connector.ConnectorConfigurationException;
import ru.softlogic.srv.connector.ConnectorFactory;
import ru.softlogic.srv.connector.ConnectorType;
import ru.softlogic.srv.connector.ProxyConfiguration;
import ru.softlogic.srv.connector.ServerInterface;
import ru.softlogic.srv.queue.Queue;
import ru.softlogic.srv.utils.NetworkUtils;
import ru.softlogic.storage.io.SetDataStore;
import ru.softlogic.storage.io.SimpleSerializator;
import ru.softlogic.system.util.FileUtil;
import ru.softlogic.system.util.FileUtilException;
import ru.softlogic.system.util.OsDetector;
import ru.softlogic.system.util.PathUtils;
import ru.softlogic.system.util.ProcessExecutor;
import ru.softlogic.system.util.TimeUtil;
import ru.softlogic.system.util.hwd.SerialExtractorApi;
import ru.softlogic.system.util.os.OsApi;
import ru.softlogic.update.updater.UpdateHandler;
import ru.softlogic.update.updater.UpdateSystem;

/**
 * Terminal application whose lifecycle is tracked by the integer appState, moving 0 → 1 → 2 (or 3
 * on failed startup) → 4 → 5; start and stop may each be entered only from the states they check.
 */
public class DefaultTerminalApplicationV2 extends BaseDriverFactory implements TerminalApplication {

    private final Logger log = LoggerId.START;

    /**
     * Lifecycle state: 0 before start, 1 while start runs, 2 after a full startup, 3 once
     * showErrorScreen has run, 4 while stop runs, 5 just before System.exit.
     */
    private int appState = 0;
    /**
     * Monitor guarding appState transitions in start, stop and getState, so two callers cannot
     * both pass the state checks.
     */
    private final Object sync = new Object();

    /**
     * Shared registry handed to driver factories; they and start add threads, closables and
     * serializators to it, and stop later releases everything it holds.
     */
    private final PaylogicResources resources;

    /**
     * Set by createConnector; start registers status and network observers on it after that call,
     * so those steps must follow createConnector.
     */
    private ServerInterface serverInterface;
    private ClientInterface clientInterface;
    /**
     * Persistent queue of pending packets, created in createConnector and shared by the client
     * interface, the queue agent, the state facade and the scheduled info tasks.
     */
    private Queue queue;

    /**
     * Kept as a field because the dialup system, created later in start, needs it for its
     * QueueAgentNotifier.
     */
    private QueueAgent queueAgent;

    /**
     * Created in start, or lazily in showErrorScreen if startup failed before that point, and
     * installed into OsApi either way.
     */
    private ProcessExecutor executor;
    /**
     * Created at the top of start and shut down in stop; the null check in stop covers the case
     * where start never ran.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Stays null when the second-monitor player is not needed or fails to be created, and every
     * later use checks for that.
     */
    private DiSigApplication dsa;

    public DefaultTerminalApplicationV2() {
        // Only the resource registry is made here; all other fields are filled in by start.
        this.resources = new PaylogicResources();
    }


    /**
     * Runs the whole startup on the calling thread. Drivers and services are created first,
     * background threads only after the context has run, and the startup events last. Any
     * Throwable is caught and turned into an error screen instead of propagating.
     */
    @Override
    public void start(Stage stage) {
        // The state check and the move to 1 happen under one lock, so a second call throws
        // IllegalStateException even if the first is still running.
        synchronized (sync) {
            if (appState != 0) {
                throw new IllegalStateException("Application already started");
            }
            appState = 1;
        }
        // Three threads serve every one-shot and periodic task below and are also passed to
        // several factories, so a long-running task delays the others.
        scheduler = Executors.newScheduledThreadPool(3);

        FxEnvInit.setThreadPool(scheduler);

        log.info("*******************************************************************************");
        log.info("Start application");

        // Created before startup work begins but called only at the end, after threads and the
        // player are started; any events it returns are sent to the server in one batch.
        StartCallable sc = new StartCallable();

        // The same meter is read twice: once for load time before the context runs, and once for
        // total startup time at the end.
        TimeMeter tm = new TimeMeter();

        // install exception listener
        UncaughtExceptionListener exceptionListener = new UncaughtExceptionListener();
        // Installed before any thread or task is created so that exceptions from all of them reach
        // this listener.
        Thread.setDefaultUncaughtExceptionHandler(exceptionListener);

        log.info("System locale: " + java.util.Locale.getDefault());

        try {

            // Standard JVM DNS cache settings: successful lookups are cached for 86400 seconds,
            // which is one day, and failed lookups are not cached at all, so a recovered name
            // server is used on the next attempt.
            Security.setProperty("networkaddress.cache.ttl", "86400");
            Security.setProperty("networkaddress.cache.negative.ttl", "0");

            log.info("Add security provider: com.sun.net.ssl.internal.ssl.Provider");
            // Providers are appended after the ones already installed, so they are used only for
            // algorithms the earlier providers do not supply.
            Security.addProvider(new Provider());
            log.info("Add security provider: org.bouncycastle.jce.provider.BouncyCastleProvider");
            Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());

            log.info("-------------------------------------------------------------------------------");

            // Registered early so a safe reboot can finalize this application even if startup
            // later fails.
            SafeReboot.setFinalizator(new AppFinalizatorAdapter(this));

            // load references
            log.info("Read references");
            // References must be loaded before printEnvironmentInfo, which reads the menu, dealer
            // and point from them.
            ReferencesIO.load(PathUtils.getFilePath("/data/references.pst"));
            log.info("References stored by: " + References.getSoftware());
            // When the references were saved by a different software version, the version is reset
            // to 0 and the current software is recorded. A null stored software value skips this
            // step and leaves the version as it is.
            if (References.getSoftware() != null && !DaemonVersion.version.equals(References.getSoftware())) {
                log.info("Software revision was changed, clear client references version");
                References.setVersion(0L);
                References.setSoftware(DaemonVersion.version);
            }

            // Listeners added after the load above are not called for that initial load, only for
            // later reference changes.
            ReferencesIO.addListener(new SkinUpdater());
            ReferencesIO.addListener(new PayoutProfileUpdater());

            log.info("-------------------------------------------------------------------------------");

            // Besides logging, this installs the screen data extractor and reads skin properties;
            // a SkinException from it ends startup through the generic handler with cause 0.
            printEnvironmentInfo();

            // create process executor
            log.info("Create process executor for os api");
            executor = new ProcessExecutor();
            // OsApi keeps this executor; showErrorScreen reuses it or creates its own if startup
            // failed before this line.
            OsApi.getInstance().setExecutor(executor);

            log.info("-------------------------------------------------------------------------------");

            // check directories availability
            log.info("Check the availability of directories");
            // A FileUtilException from any of these checks aborts startup and shows the error
            // screen with cause 3.
            FileUtil.checkDir(PathUtils.getPath("/data/"));
            FileUtil.checkDir(PathUtils.getPath("/data/cash-in/"));
            FileUtil.checkDir(PathUtils.getPath("/data/screenshot/"));
            FileUtil.checkDir(PathUtils.getPath("/data/network/"));
            FileUtil.checkDir(PathUtils.getPath("/data/sequence/"));
            FileUtil.checkDir(PathUtils.getPath("/data/flags/"));
            FileUtil.checkDir(PathUtils.getPath("/content/ad/"));
            FileUtil.checkDir(PathUtils.getPath("/content/static/"));
            FileUtil.checkDir(PathUtils.getPath("/content/default/"));
            FileUtil.checkDir(PathUtils.getPath("/data/disp/bill/"));
            FileUtil.checkDir(PathUtils.getPath("/data/disp/coin/"));
            FileUtil.checkDir(PathUtils.getPath("/data/save/"));
            FileUtil.checkDir(PathUtils.getPath("/data/barcode/"));
            FileUtil.checkDir(PathUtils.getPath("/disig/"));

            // read configuration
            log.info("Read configuration");
            // Read failures end startup: ConfigurationException gives cause 2 and
            // ConfigurationNotFoundException gives cause 1.
            Configuration cnf = new Configuration(PathUtils.getFilePath("/conf.xml"));
            cnf.read();
            log.info("Done");

            // The current default locale is set again unchanged and is also passed to the audio
            // player below.
            Locale loc = java.util.Locale.getDefault();
            log.info("Set application locale: " + loc);
            java.util.Locale.setDefault(loc);

            // init audio player
            log.info("Initialize media player");
            // Sound files are looked up under the application home joined with the player's sound
            // subdirectory, with a trailing separator.
            AudioPlayerFx.getInstance().setDirectory(PathUtils.getAppHome() + File.separator + AudioPlayerFx.SOUND_DIRECTORY_PATH + File.separator);
            AudioPlayerFx.getInstance().setLocale(loc);
            AudioPlayerFx.getInstance().start();

            // Adds a reference-insertion handler to the shared Velocity event cartridge so sums in
            // templates pass through VelocitySumFormatter.
            MessageProcessor.getEventCartridge().addReferenceInsertionEventHandler(new VelocitySumFormatter());

            // create command store
            log.info("Create command store");
            // Persistent set of server commands, shared by the queue agent created in
            // createConnector and by the command launcher below.
            SetDataStore<Command> commandStore = new SetDataStore<>(new SimpleSerializator(PathUtils.getFilePath("/data//commands.obj")));

            // create connector
            createConnector(cnf.getConConfiguration(), commandStore);

            // Runs once, 10 seconds after scheduling.
            scheduler.schedule(_p(new PcInfoRunnable(queue)), 10, TimeUnit.SECONDS);

            // First run after 1 minute, then every 240 minutes, which is every 4 hours.
            scheduler.scheduleAtFixedRate(_p(new RfRunnable(queue)), 1, 240, TimeUnit.MINUTES);

            GuiNotifierImpl gni = new GuiNotifierImpl(clientInterface);
            // Threads are only collected here and in later steps; all of them are started together
            // after the context has run.
            resources.getThreads().add(new Thread(gni, "GuiNotifierImpl"));
            GuiNotifier.init(gni, new AppTimeMarker());

            Locator.setListener(new ResourceErrorListener(clientInterface));

            // create update system
            log.info("-------------------------------------------------------------------------------");
            log.info("Create update software system");
            // The handler is registered with UpdateSystem even when updating is disabled, but its
            // thread and checker are created only when enabled.
            UpdateHandler uh = new UpdateHandler(null, LoggerId.UPDATE);

            UpdateSystem.setUpdateHandler(uh);
            if (SystemProp.isUpdaterEnable()) {
                resources.getThreads().add(new Thread(uh, "SoftwareUpdater"));
                UpdateChecker uc = new UpdateChecker(uh, clientInterface);
                serverInterface.addRemoteStatusObserver(uc);
                // First check after 60 seconds, then every 120 seconds.
                scheduler.scheduleAtFixedRate(_p(uc), 60, 120, TimeUnit.SECONDS);
            } else {
                log.info("Update system is disabled");
            }

            // create vpn observer
            VpnObserver vpnObserver = new VpnObserver();
            resources.getThreads().add(new Thread(vpnObserver, "VpnObserver"));
            serverInterface.addRemoteStatusObserver(vpnObserver);

            // Network statistics handler backed by its own file; it observes connector network
            // events and is periodically loaded by NetStatLoader.
            NetStatHandler nsh = new NetStatHandler(PathUtils.getFilePath("/data/network//stat.obj"));
            serverInterface.addNetObserver(nsh);

            NetStatLoader netStatLoader = new NetStatLoader(nsh, clientInterface, scheduler);
            scheduler.schedule(_p(netStatLoader), 10, TimeUnit.SECONDS);

            // create command launcher
            log.info("Create command launcher");
            // Runs commands from the shared store using the same process executor that OsApi uses.
            CommandLauncher commandLauncher = new CommandLauncher(commandStore, clientInterface, executor);
            resources.getThreads().add(new Thread(commandLauncher, "CommandLauncher"));

            // config printer
            PrintSpooler printSpooler = PrtDriverFactory.createPrinter(cnf.getPrtConfiguration(), clientInterface, resources);
            // The spooler is kept here and also gets the state facade's printer listener later in
            // start.
            FxEnvInit.setPrinterSpooler(printSpooler);

            // config cash in system
            log.info("---  Create cash-in system ----------------------------------------------------");
            log.info("Create cash-in system");

            // Both bill and coin acceptor configurations go to one factory together with the stage
            // and the scheduler; the resulting manager is published through FxEnvInit.
            CashManager cm = BvrDriverFactory.createCashinSystem(cnf.getBvrConfiguration(),
                    cnf.getCvrConfiguration(), stage, clientInterface, resources, scheduler);
            FxEnvInit.setCashManager(cm);

            log.info("--- Cash-in system created");

            // config modem
            Modem modem = DialupDriverFactory.createModem(cnf.getModConfiguration(), clientInterface);
            // The watchdog and modem are made first because the dialup system is built from them.
            WatchDog wd = DialupDriverFactory.createWatchdog(cnf.getWdtConfiguration(), clientInterface, resources);
            DialupSystem dialupSystem = DialupDriverFactory.createDialupSystem(cnf.getConConfiguration().getDialup(),
                    wd, modem, clientInterface, resources, scheduler);
            // A null dialup system skips its listener, network observer and publication, so the
            // rest of startup runs without it.
            if (dialupSystem != null) {
                // Lets the queue agent be notified through the scheduler when the dialup state
                // changes.
                dialupSystem.addListener(new QueueAgentNotifier(scheduler, queueAgent));
                NetworkObserver2 no = new NetworkObserver2(dialupSystem);
                serverInterface.addNetObserver(no);
                FxEnvInit.setDialupSystem(dialupSystem);
            }

            // config barcode scanner
            BarDriverFactory.createBarcode(cnf.getBarConfiguration(), stage, clientInterface, resources);

            Webcam w = WcmDriverFactory.createWebcam(cnf.getWcmConfiguration(), clientInterface, resources);
            // A null webcam is not published.
            if (w != null) FxEnvInit.setWebcam(w);

            // config card disp
            CvdDriverFactory.createCardDispenser(cnf.getCvdConfiguration(), clientInterface, resources);

            // config bill disp
            CdmDriverFactory.createBillDispenser(cnf.getBdmConfiguration(), clientInterface, resources);
            // Bill and coin dispensers are built from separate configuration sections.
            CdmDriverFactory.createCoinDispenser(cnf.getCdmConfiguration(), clientInterface, resources);

            CommonDriverFactory.createCardReader(cnf.getCrdConfiguration(), clientInterface, resources);
            CommonDriverFactory.createSensors(cnf.getSnrConfiguration(), clientInterface, resources);

            // Unlike the other drivers, the card module is configured from a fixed XML file under
            // the application's resources rather than from conf.xml.
            CommonDriverFactory.createCardModule(PathUtils.getFilePath("/res/module/input/card/card-config.xml"), clientInterface, resources);

            CommonDriverFactory.createIOC(cnf.getIocConfiguration(), clientInterface, resources);

            log.info("Try to create player for second monitor");
            // The player for a second monitor is created only when DiSigUtils says it is needed;
            // otherwise dsa stays null.
            if (DiSigUtils.isNeedStart()) {
                File disig = PathUtils.getFilePath("/disig/");

                try {
                    log.info("Try to launch app");
                    // A creation failure is logged and leaves dsa null, which disables the
                    // advertising statistics listener and the player start later on.
                    dsa = DiSigFactory.createApp(disig);

                    // Producers are given to the cascade in this order: reference playlist, static
                    // content, default content.
                    DefaultPlayerListener dpl = new DefaultPlayerListener(dsa.getPlayer(),
                            new CascadeProducer(new Producer[]{
                                    new RefPlaylistProducer(),
                                    new StaticPlaylistProducer(PathUtils.getFilePath("/content/static/")),
                                    new DefaultPlaylistProducer(PathUtils.getFilePath("/content/default/"))
                            })
                    );

                    dsa.getPlayer().addPlayerListener(dpl);
                    dsa.getPlayer().addSystemListener(new AppSystemListener());

                    log.info("Success");
                } catch (DiSigCreatingException ex) {
                    log.error("Error on launch player", ex);
                }
            } else
                log.info("Starting the player denied. Perhaps there is a no second monitor");


            log.info("Init  velocity processor");
            // Sends Velocity's own logging to Log4J under the logger named dbg.
            Velocity.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.Log4JLogChute");
            Velocity.setProperty("runtime.log.logsystem.log4j.logger", "dbg");

            IdentifyService.configure(PathUtils.getFilePath("/res/module/input/mobile/"));
            // A delay of 0 runs both loaders on a scheduler thread as soon as one is free, one
            // after the other.
            scheduler.schedule(_p(new CompositeRunner(
                    new ResourcesLoader(),
                    new FilterUpdater()
            )), 0, TimeUnit.SECONDS);
            // Reruns the filter update whenever references change after startup.
            ReferencesIO.addListener(new ReferenceFilterUpdater(new FilterUpdater()));

            log.info("Create adv statistic system");
            // Advertising statistics file; the handler is also passed to the context through
            // StartupData below.
            AdvStatHandler ash = new AdvStatHandler(PathUtils.getFilePath("/data/" + File.separator + "adv-stat.obj"));
            AdvStatLoader advStatLoader = new AdvStatLoader(ash, clientInterface, scheduler);
            scheduler.schedule(_p(advStatLoader), 10, TimeUnit.SECONDS);
            // The statistics listener is attached only when the player was created.
            if (dsa != null) {
                AdvStatListener asl = new AdvStatListener(ash);
                dsa.getPlayer().addPlayerListener(asl);
            }

            log.info("-------------------------------------------------------------------------------");
            log.info("Run application");

            log.info("Create state facade");
            // Collects device and network state into the queue; the listeners below connect the
            // bill validator, printer and connector to it.
            BaseFacadeEngine stateFacade = new BaseFacadeEngine(queue);
            FxEnv.getBillValidator().addStateListener(stateFacade.getCashAcceptorListener());
            printSpooler.addStateListener(stateFacade.getPrinterListener());
            StateFacade.setEngine(stateFacade);
            serverInterface.addRemoteStatusObserver(stateFacade.getNetworkObserver());
            serverInterface.addNetObserver(stateFacade.getNetworkErrorObserver());

            // Installed before the context runs, so screens started by the context see the dynamic
            // timeout manager.
            TimeoutManager.setInstance(new DynamicTimeoutManager());

            // Load time measured up to this point, before the context and threads are started.
            log.info("Application load: " + tm.getIntervalMsAsStr());

            resources.getThreads().add(new Thread(new TimerThread(), "TimerThread"));
            // Runs once, 10 minutes after scheduling.
            scheduler.schedule(_p(new PowerScheduler(scheduler)), 10, TimeUnit.MINUTES);
            // Starts after 60 seconds and then repeats every 60 seconds.
            scheduler.scheduleAtFixedRate(_p(new NoPaymentsRebooter()), 60, 60, TimeUnit.SECONDS);
            // Starts after 60 seconds and then repeats every 30 seconds.
            scheduler.scheduleAtFixedRate(_p(new NetworkInterfaceObserver(clientInterface)), 60, 30, TimeUnit.SECONDS);
            // Starts after 60 seconds and then repeats every 180 seconds.
            scheduler.scheduleAtFixedRate(_p(new MemoryWatcher()), 60, 180, TimeUnit.SECONDS);

            // The open-file watcher is scheduled only for the OsDetector result 1, starting after
            // 10 minutes and repeating every 30 minutes.
            if(OsDetector.current() == 1) {
                scheduler.scheduleAtFixedRate(_p(new OpenFileWatcher()), 10, 30, TimeUnit.MINUTES);
            }

            scheduler.schedule(_p(new ErrorProcessor(clientInterface)), 10, TimeUnit.SECONDS);
            // The initial delay is the value returned by TimeUtil.until(2) divided by 1000; after
            // that it repeats every 86,400 seconds, once a day.
            scheduler.scheduleAtFixedRate(_p(new Rebooter()), TimeUtil.until(2) / 1_000L, 86_400L, TimeUnit.SECONDS);  //reboot
            // The delay is the time until midnight divided by 1000, plus one second, then it
            // repeats daily.
            scheduler.scheduleAtFixedRate(_p(new DiskObserver(clientInterface)), TimeUtil.untilMidnight() / 1_000L + 1, 86_400L, TimeUnit.SECONDS);

            // The connector and the primary stage must be published before the context runs, since
            // they are what screens use.
            FxEnvInit.setConnector(clientInterface);
            FxEnv.setPrimaryStage(stage);

            StartupData startupData = new StartupData();
            startupData.setScheduler(scheduler);
            startupData.setAdvStatHandler(ash);
            startupData.setGuiConfiguration(cnf.getGuiConfiguration());
            // A ContextException from creating or running the context ends startup with cause 0.
            Context ep = ContextFactory.createContext("default");
            ep.run(startupData);

            log.info("-------------------------------------------------------------------------------");
            log.info("Run threads");
            // Each thread collected in resources is started here in the order it was added,
            // including the queue agent thread added in createConnector when it is enabled.
            for (Thread t : resources.getThreads()) {
                log.info("   " + t.getName());
                t.start();
            }
            // The player starts after the threads; a start failure is logged without aborting
            // startup.
            if (dsa != null) {
                log.info("Run player");
                try {
                    dsa.start();
                    log.info(sync);
                } catch (DiSigAppException ex) {
                    log.error("Error on start player", ex);
                }
            }

            // An empty list sends nothing; otherwise all events go out in one sendEvent call.
            List<Event> events = sc.call();
            if (!events.isEmpty()) {
                clientInterface.sendEvent(events.toArray(new Event[events.size()]));
            }

            log.info("The application is running");
            log.info("Application startup: " + tm.getIntervalMsAsStr());
            log.info("===============================================================================");
            // State 2 is reached only when every step above succeeded.
            synchronized (sync) {
                appState = 2;
            }
        } catch (FileUtilException ex) {
            // Cause codes: FileUtilException 3, ApplicationException its own code,
            // ConnectorConfigurationException 4, ContextException 0, ConfigurationException 2,
            // ConfigurationNotFoundException 1, and any other Throwable 0.
            showErrorScreen(ex, 3, stage);
        } catch (ApplicationException ex) {
            showErrorScreen(ex, ex.getLaunchError(), stage);
        } catch (ConnectorConfigurationException ex) {
            showErrorScreen(ex, 4, stage);
        } catch (ContextException ex) {
            showErrorScreen(ex, 0, stage);
        } catch (ConfigurationException ex) {
            showErrorScreen(ex, 2, stage);
        } catch (ConfigurationNotFoundException ex) {
            showErrorScreen(ex, 1, stage);
        } catch (Throwable ex) {
            showErrorScreen(ex, 0, stage);
        }

    }

    /**
     * Handles a startup failure. It runs the emergency script and then shows the launch error
     * screen with the cause code and stack trace. If building that screen throws, it falls back to
     * a simpler crash screen, and if that also fails it only logs.
     */
    private void showErrorScreen(Throwable ex, int cause, Stage stage) {
        // Setting state 3 lets stop run later; this is the only place state 3 is set.
        appState = 3;
        log.error("Error on startup", ex);
        log.info("Classpath: " + System.getProperty("java.class.path"));
        GuiNotifier.notifyErrorOnce("Error on startup -> " + ex.getMessage());

        try {
            // Startup may have failed before start created the executor, for example while loading
            // references.
            if (executor == null) {
                executor = new ProcessExecutor();
                OsApi.getInstance().setExecutor(executor);
            }

            OsApi.getInstance().startEmergencyScript();

            // The resolution is read from the stage with null as the second argument.
            Resolution resolution = ResolutionReader.process(stage, null);

            // The lock-screen password from system properties is passed to the error screen.
            LaunchErrorScreen est = DefaultErrorFactory.createLaunchErrorScreen(resolution, SystemProp.getLockScreenPassword());
            est.setListener(new FailureListener());

            Map<String, Object> data = new HashMap<>();

            // Passed as the template data for the screen's elements: the cause as a string and the
            // full stack trace.
            data.put("cause", Integer.toString(cause));
            data.put("trace", ExceptionUtils.getStackTrace(ex));

            MessageProcessor.process(est.getTemplate().getDefaultBundle(), java.util.Locale.getDefault(), est.getTemplate().getElements(), data);

            Scene scene = new Scene(est.getTemplate().getPane(), resolution.getWidth(), resolution.getHeight());
            stage.setScene(scene);
            // JavaFX allows initStyle only before a stage is first shown, so an already visible
            // stage keeps its style and only gets the new scene.
            if (!stage.isShowing()) {
                stage.initStyle(StageStyle.UNDECORATED);
            }
            stage.show();
        } catch (Throwable th) {
            try {
                log.error("Can't create error screen,exit", th);

                Resolution resolution = ResolutionReader.process(stage, null);

                CrashScreenTemplate crashScreen = CrashScreenFactoty.createCrashScreen(th, new FailureListener(), resolution, SystemProp.getLockScreenPassword());
                crashScreen.init();

                Scene scene = new Scene(crashScreen.getPane(), resolution.getWidth(), resolution.getHeight());
                stage.setScene(scene);
                stage.show();
            } catch (ScreenCreateException ex1) {
                log.error("Can't create crash screen,exit", ex1);
            }
        }
    }

    /**
     * Shuts the application down and ends the JVM with the given code. Threads get at most about
     * one second each to finish. Any Throwable is logged, and in that case the JVM is not exited
     * here.
     */
    @Override
    public void stop(int code) {
        synchronized (sync) {
            // Only a running application (2) or one showing the startup error (3) may be stopped;
            // any other state throws IllegalArgumentException and leaves the state unchanged.
            if (appState != 2 && appState != 3) {
                throw new IllegalArgumentException("Current state " + appState);
            }
            appState = 4;
        }

        try {
            TimeMeter tm = new TimeMeter();

            log.info("===============================================================================");
            log.info("Stop application with code: " + code);

            // All threads are interrupted first, so they wind down in parallel before the joins
            // below.
            for (Thread t : resources.getThreads()) {
                log.info("Stop thread: " + t.getName());
                t.interrupt();
            }

            resources.getThreads().stream().forEach(t -> {
                try {
                    TimeMeter tm1 = new TimeMeter();
                    log.info("Waiting for completion: " + t.getName());
                    // Each join waits at most 1000 ms, so with N threads the wait is bounded by
                    // roughly N seconds; a thread still running afterwards is not waited for.
                    t.join(1_000);
                    log.info("Completed: " + t.getName() + ", " + tm1.getIntervalMsAsStr());
                } catch (InterruptedException ex) {
                    log.error("Error at the completion the thread " + t.getName() + ", " + ex.getMessage());
                }
            });

            log.info("Stop scheduler");
            if (scheduler != null) {
                // shutdown lets running tasks finish but starts no new ones, and it does not wait
                // for them.
                scheduler.shutdown();
            }
            log.info("Close storages");           
            // Storages are closed after the threads and scheduler have been asked to stop.
            resources.getClosables().stream().forEach(cl -> cl.close());
            
            log.info("Close serializators");
            // An IOException on one serializator is logged and the loop continues with the next.
            resources.getSerializators().stream().forEach(cl -> {
                try {
                    cl.close();
                } catch (IOException ex) {
                    log.error("Error on close serializator", ex);
                   
                }
            });

            log.info("Stop disig");
            if (dsa != null) {
                dsa.stop();
            }

            log.info("Stop JavaFx platform");
            // Exits the JavaFX platform before System.exit ends the JVM with the requested code.
            Platform.exit();

            log.info("Stop complete");
            log.info("Application shutdown: " + tm.getIntervalMsAsStr());
            log.info("===============================================================================");
            appState = 5;
            System.exit(code);
        } catch (Throwable ex) {
            log.error("Error on stop application", ex);
        }

    }

    /**
     * Logs software, Java, OS, memory, skin, display, hardware serial and terminal identity
     * details. It also installs the screen data extractor. It may throw SkinException only if the
     * fallback to the primary skin fails too.
     */
    private void printEnvironmentInfo() throws SkinException {

        ScreenProcessor.setExtractor(new AppDataExtractor());

        // The com.sun cast gives access to physical memory and swap sizes that the standard
        // interface lacks.
        OperatingSystemMXBean bean = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

        log.info("Terminal environment:");
        log.info("   Software version      : " + DaemonVersion.version);
        log.info("   Hardware lib version  : " + Hardware.getVersion());
        log.info("   Java version          : " + System.getProperty("java.version"));
        log.info("   JavaFx version        : " + System.getProperty("javafx.runtime.version"));
        log.info("   OS version            : " + System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch"));
        log.info("   Home dir              : " + PathUtils.getPath("/"));
        // Byte counts are divided by 1024 twice to give whole megabytes, for example 2147483648
        // bytes → 2048 Mb.
        log.info("   Max java memory       : " + Runtime.getRuntime().maxMemory() / 1024 / 1024 + " Mb");
        log.info("   Total pc memory       : " + bean.getTotalPhysicalMemorySize() / 1024 / 1024 + " Mb");
        log.info("   Total swap memory     : " + bean.getTotalSwapSpaceSize() / 1024 / 1024 + " Mb");
        log.info("   Commlogic version     : " + SerialPort.getVersion() + "/" + SerialPort.getNativeVersion());

        log.info(" ");

        log.info("Read skin properties");
        SkinSet skinSet = Skin.getSkinSet();
        log.info("   Available skins: " + skinSet.getAvailable());
        log.info("   Default skin name: " + skinSet.getPrimary());
        // The skin is the menu's iface when the menu exists and the iface is non-null and not
        // empty; otherwise it is the primary skin.
        String name = Optional.ofNullable(References.getMenu()).map(Menu::getIface).filter(Predicate.isEqual("").negate()).orElse(skinSet.getPrimary());
        log.info("   Skin name: " + name);
        SkinProperties sp;
        // Any Exception while reading the chosen skin falls back to the primary skin; if that read
        // also throws, the exception leaves this method.
        try {
            sp = Skin.readProperties(name);
        } catch (Exception e) {
            log.error("Could not load skin properties for name: " + name + ". Try load default skin: " + skinSet.getPrimary());
            sp = Skin.readProperties(skinSet.getPrimary());
        }
        log.info("   Skin version: " + sp.getVersion());
        log.info("   Default resolution: " + sp.getDefaultResolution());

        log.info(" ");

        log.info("Display configuration:");
        // Displays are listed with their index, bounds and DPI; a null screen list logs that the
        // information is not available.
        if (Screen.getScreens() != null) {
            log.info("   Number of displays    : " + Screen.getScreens().size());
            for (int i = 0; i < Screen.getScreens().size(); i++) {
                Screen sc = Screen.getScreens().get(i);
                log.info("      Display: " + i + ", bounds: " + sc.getBounds() + ", dpi: " + sc.getDpi());
            }
        } else {
            log.info("   Not avaliable");
        }

        log.info(" ");

        log.info("Read hardware serial numbers:");

        // A failure reading serials is logged with its message only and does not stop startup.
        try {
            String hddSerial = SerialExtractorApi.getInstance().getHddSerial();
            log.info("   HDD                   : " + hddSerial);

            String processorName = SerialExtractorApi.getInstance().getProcessorName();
            log.info("   CPU                   : " + processorName);
        } catch (Throwable ex) {
            log.error("   An error occurred during read serials: " + ex.getMessage());
        }

        log.info(" ");

        log.info("Terminal identification:");

        // Dealer and point come from the loaded references and may be null, for example before any
        // references have been received.
        Dealer d = References.getDealer();
        if (d != null) {
            log.info("   Dealer:");
            log.info("      Name               : " + d.getName());
            log.info("      Inn                : " + d.getInn());
            log.info("      Address            : " + d.getAddress());
            log.info("      Support            : " + d.getSupport());
        } else {
            log.info("   Information about dealer is not available");
        }

        Point p = References.getPoint();
        if (p != null) {
            log.info("   Point:");
            log.info("      Id                 : " + p.getId());
            log.info("      Name               : " + p.getName());
            log.info("      Address            : " + p.getAddress());
            log.info("      City               : " + p.getCity());
            log.info("      City code          : " + p.getCityCode());
        } else {
            log.info("   Information about point is not available");
        }

    }

    /**
     * Returns the lifecycle state read under the same lock that start and stop use.
     */
    @Override
    public int getState() {
        int appState;

        synchronized (sync) {
            appState = this.appState;
        }

        return appState;
    }

    /**
     * Loads a JCEKS keystore from the resource keystore.jks next to this class, using the keystore
     * password from system properties. It returns null after logging any IO or security failure.
     * The stream is closed in all cases.
     */
    private KeyStore getKeyStore() {

        InputStream in = null;
        try {
            KeyStore ks = KeyStore.getInstance("JCEKS");
            in = DefaultTerminalApplicationV2.class.getResourceAsStream("keystore.jks");
            String password = SystemProp.getKeystorePassword();
            // When the resource is missing, the stream is null and KeyStore.load with a null
            // stream creates an empty keystore instead of failing.
            ks.load(in, password == null ? null : password.toCharArray());
            return ks;
        } catch (IOException | GeneralSecurityException ex) {
            log.error("Error on load keystore", ex);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Checks the connection configuration and selects the active server profile. It then creates,
     * in order, the packet queue, the WebSocket server connector, the client interface and the
     * queue agent, and stores each in a field for start to use. Every validation or key failure
     * becomes an ApplicationException with launch code 4.
     */
    private void createConnector(ConConfiguration conConf, SetDataStore<Command> commandStore) throws ApplicationException, ConnectorConfigurationException {
        log.info("-------------------------------------------------------------------------------");
        log.info("Create server connector");

        // Checked in order: no configuration, no profiles (null or empty array), and no selected
        // id (null or empty string) each fail with code 4.
        if (conConf == null) {
            throw new ApplicationException(4, "Connector configuration is not found");
        }
        if (conConf.getProfiles() == null || conConf.getProfiles().length == 0) {
            throw new ApplicationException(4, "Server profiles are not found");
        }
        if (conConf.getSelected() == null || conConf.getSelected().isEmpty()) {
            throw new ApplicationException(4, "Active profile is not set");
        }

        ServerProfile selected = null;
        // The first profile whose id equals the selected id wins; later duplicates are ignored.
        for (ServerProfile sp : conConf.getProfiles()) {
            if (conConf.getSelected().equals(sp.getId())) {
                selected = sp;
                break;
            }
        }
        if (selected == null) {
            throw new ApplicationException(4, "Active profile is not found");
        }

        log.info("Create a queue of pending packets");
        // The keystore may be null here if loading it failed.
        queue = new Queue(PathUtils.getPath("/data//queue"), getKeyStore(), null);

        // The proxy settings from the configuration are converted into the connector's own format
        // before use.
        ProxyConfiguration proxy = NetworkUtils.convertProxy(conConf.getProxy());

        log.info("Proxy settings: " + proxy);

        try {
            File keyDir = PathUtils.getFilePath("/key/");
            ConnConfiguration conn = NetworkUtils.getConnConfiguration(selected, keyDir);
            // The connector is identified by the configuration id from the serial extractor and by
            // the selected profile's point id.
            serverInterface = ConnectorFactory.createConnector(ConnectorType.WS,
                    conn, proxy, SerialExtractorApi.getInstance().getConfigurationId(),
                    selected.getPointId(), new AppStateWatcher(), new VersionProducer());
        } catch (IOException ex) {
            // A missing key in the key directory is reported as launch error 4 with the IO
            // message.
            throw new ApplicationException(4, "Key not found " + ex.getMessage());
        }

        log.info("Create client connector");
        // Client code sends through this wrapper, which combines the live connector with the
        // persistent queue.
        clientInterface = new ClientInterface(serverInterface, queue);

        log.info("Create queue agent");
        queueAgent = new QueueAgent(queue, commandStore, serverInterface);

        // The queue agent follows both server status and reference version changes.
        serverInterface.addRemoteStatusObserver(queueAgent);
        serverInterface.addRefVersionObserver(queueAgent);

        // SafeReboot's observer is told about financial activity in the queue.
        queue.addFinancialObserver(SafeReboot.getObserver());

        // When disabled, the agent exists and observes the server but has no thread, so it never
        // runs on its own.
        if (SystemProp.isQueueAgentEnable()) {
            resources.getThreads().add(new Thread(queueAgent, "QueueAgentThread"));
        } else {
            log.info("Sending of packages is disabled");
        }
    }

}
