/*
 * Bridges the keeper module to the terminal: the constructor builds the KeeperModule from
 * keeper.properties and hands it this object as its AtmAPI, through which the module asks for
 * screens, dialogs, background tasks and session data. _start records the session's menu item and
 * service type and pushes a keeper skin, and exit pops that skin. Keeper data items live in one
 * map with the input data of the current payment session, and getModuleData flattens them for each
 * launched input module. startPaymentSession and restoreInputModule launch or revive an
 * AdvancedKeeperInputModule, which registers itself as lastIM. endPaymentSession clears lastIM and
 * restores the session state saved at start.
 */
package gardenia.module.input.keeper;

import gardenia.app.FxEnv;
import gardenia.app.id.LoggerId;
import gardenia.core.task.Task;
import gardenia.module.Environment;
import gardenia.module.Intent;
import gardenia.module.input.BaseInputModule;
import gardenia.module.input.InitModuleHelper;
import gardenia.module.stage.payment.keeper.KeeperPaymentLauncher;
import gardenia.session.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javafx.application.Platform;

import org.apache.log4j.Logger;

import plfx.screen.CommonScreen;
import plfx.screen.Screen;
import plfx.screen.ScreenCreateException;
import plfx.screen.ScreenInit;
import plfx.screen.ScreenListener;
import plfx.screen.ScreenStore;
import plfx.screen.TemplateCreateException;
import plfx.screen.menu.MenuTemplate;
import plfx.screen.pay.CommonSumScreen;
import plfx.shell2.dialog.Dialog;
import plfx.shell2.dialog.DialogListener;
import plfx.skin.Skin;
import plfx.util.Locator;

import ru.slkf.KeeperCreatingException;
import ru.slkf.KeeperModule;
import ru.slkf.KeeperModuleFactory;
import ru.slkf.atm.AtmAPI;
import ru.slkf.atm.AtmInputListener;
import ru.slkf.atm.AtmPaymentListener;
import ru.slkf.atm.PointInfo;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.form.Form;
import ru.softlogic.input.model.screen.description.ScreenDescription;
import ru.softlogic.parser.ParseException;
import ru.softlogic.parser.uni.Parser;
import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.service.ServiceType;
import ru.softlogic.system.util.PathUtils;

public class KeeperContext extends BaseInputModule implements AtmAPI {

    /**
     * Every key added by the keeper module carries this prefix, so clearDataItems can drop those
     * keys without touching KEY_INPUT_DATA.
     */
    private static final String prefix = "kim_";
    private static final String KEY_INPUT_DATA = "INPUT_DATA_KEY";

    /**
     * Holds keeper items and, under KEY_INPUT_DATA, the input elements of the current payment
     * session.
     */
    private final Map<String, Object> data = new HashMap<>();

    private KeeperModule keeperModule;

    private final Map<String, ScreenDescription> descriptions = new HashMap<>();

    private Environment environment;

    private ServiceType keeperServiceType;

    private MenuItem keeperMenuItem;

    /**
     * The input module that startPaymentSession or a redirect launched most recently;
     * endPaymentSession resets it to null.
     */
    private KeeperInputModule lastIM;

    private static final Logger logDbg = LoggerId.DEBUG;
    /**
     * One instance shared by all contexts and overwritten on every getPointInfo call.
     */
    private static final PointInfo pointInfo = new PointInfo();

    public KeeperContext() {
        try {
            // If the file is missing or unreadable, or the factory fails, exit is called with the
            // exception and keeperModule stays null.
            File config = PathUtils.getFilePath("/res/module/keeper/keeper.properties");
            if (!config.exists()) {
                throw new KeeperCreatingException("Configuration file 'keeper.properties' does not exist");
            }

            Properties properties = new Properties();
            try (FileInputStream fis = new FileInputStream(config)) {
                properties.load(fis);
            } catch (IOException ex) {
                throw new KeeperCreatingException("Configuration file is not read:" + ex.getMessage(), ex);
            }

            keeperModule = KeeperModuleFactory.create(PathUtils.getFilePath("/res/module/keeper/"), properties, this);
        } catch (KeeperCreatingException ex) {
            exit(ex);
        }
    }

    public MenuItem getKeeperMenuItem() {
        return keeperMenuItem;
    }


    /**
     * Either returns true or throws ClassNotFoundException when the keeper library is not on the
     * classpath; it never returns false.
     */
    public static boolean isKeeperPresent() throws ClassNotFoundException {
        Class.forName("ru.slkf.KeeperModuleFactory");
        return true;
    }

    @Override
    protected void _start(Environment environment) {
        log.info("Starting KeeperlInputModule");
        this.environment = environment;
        // Data from an earlier run is discarded so nothing leaks into the new session.
        data.clear();
        KeeperInputLauncher.resetStartWithConfirm();

        try {
            // The menu item and service type are saved so endPaymentSession can put them back
            // after the keeper module has changed the session.
            keeperMenuItem = Session.getSelectedItem();
            keeperServiceType = Session.getServiceType();
            Skin.pushWorkSkin("keeper/" + Skin.getWorkSkin());
            keeperModule.start();
        } catch (Throwable t) {
            // The pushed skin is popped on any failure, so the skin stack stays balanced, and the
            // error is rethrown unchanged.
            Skin.popWorkSkin();
            throw t;
        }
    }

    @Override
    public ScreenDescription getScreenDescription(String path) throws ScreenCreateException {
        logDbg.info("Request to get screen Description: " + path);

        ScreenDescription sd = descriptions.get(Session.getLocale().getLanguage());
        if (sd == null) {
            // Forms are looked up next to the keeper module's classes, trying the
            // language-specific name first. For a package a.b, path "pay" and language "ru", the
            // lookups are /a/b/pay_ru.xml, then /a/b/pay.xml. A read error is only logged and
            // leads on to the file lookup below.
            try {
                // read from jar file
                String formsPath = "/" + keeperModule.getClass().getPackage().getName().replace(".", "/") + "/";
                String formPath = formsPath + path + "_" + Session.getLocale().getLanguage() + ".xml";
                InputStream stream = keeperModule.getClass().getResourceAsStream(formPath);
                Form f = null;
                if (stream == null) {
                    formPath = formsPath + path + ".xml";
                    stream = keeperModule.getClass().getResourceAsStream(formPath);
                }
                if (stream != null) {
                    try (InputStream in = stream) {
                        f = Parser.getForm(in, (short) 0, PathUtils.getFilePath("/res/module/input/ds/0/"));
                    } catch (IOException ex) {
                        logDbg.error(ex, ex);
                    }
                }

                if (f == null) { // full path
                    // The fallback uses files under /res/module/keeper/ in the same
                    // language-then-plain order. If neither file exists, the parser is given the
                    // missing plain file.
                    File fileForm = PathUtils.getFilePath("/res/module/keeper/" + path + "_" + Session.getLocale().getLanguage() + ".xml");
                    if (!fileForm.exists()) {
                        fileForm = PathUtils.getFilePath("/res/module/keeper/" + path + ".xml");
                    }
                    f = Parser.getForm(fileForm, (short) 0, PathUtils.getFilePath("/res/module/input/ds/0/"));
                }
                // The form has to hold exactly one screen; any other count is reported as a
                // ScreenCreateException.
                if (f.getScreenSequence().getScreens().size() != 1) {
                    throw new ParseException("Wrong number of screens");
                }
                sd = (ScreenDescription) f.getScreenSequence().getScreens().get(0);
            } catch (ParseException ex) {
                logDbg.error(ex, ex);
                throw new ScreenCreateException(ex);
            }
        }
        return sd;
    }

    @Override
    public ScreenInit getScreenInit() {
        logDbg.info("Request to get screen init");
        return InitModuleHelper.createScreenInit();
    }

    @Override
    public CommonScreen getScreen(String id) throws ScreenCreateException {
        logDbg.info("Request to get keeper screen id: " + id);
        return ScreenStore.getCommonScreen(id);
    }

    @Override
    public CommonSumScreen getSumScreen(String id) throws ScreenCreateException {
        logDbg.info("Request to get keeper sum screen id: " + id);
        return ScreenStore.getCommonSumScreen(id);
    }

    @Override
    public MenuTemplate getMenuTemplate(String id) throws TemplateCreateException {
        logDbg.info("Request to get keeper menu template id: " + id);
        return ScreenStore.getMenuTemplate(id);
    }

    @Override
    public void setSessionScreenDescription(ScreenDescription sd) {
        Session.setScreenDescription(sd);
    }

    @Override
    public void showScreen(Screen screen) {
        logDbg.info("Request to show keeper screen id: " + screen.getTemplate().getId());
        FxEnv.showScreen(screen);
    }

    @Override
    public void showCustomScreen(CommonScreen cs, ScreenListener sl, int i) {
        logDbg.info("Request to show custom keeper screen id: " + cs.getTemplate().getId());
        FxEnv.getCustomModule().show(cs, sl, i);
    }

    @Override
    public void showMenuTemplate(MenuTemplate template) {
        logDbg.info("Request to show keeper menu template id: " + template.getId());
        FxEnv.showScreen(template);
    }

    @Override
    public void showDialog(String id, DialogListener listener) {
        logDbg.info("Request to show dialog id: " + id);
        Dialog.show(id, listener);
    }

    @Override
    public <T> void execute(Callable<T> task, Consumer<T> resultHandler, Consumer<Exception> exeptionHandler) {
        logDbg.info("Request to execute task ");
        // The Execution wrapper runs the callable as a gardenia Task and routes its outcome to the
        // two handlers.
        new Execution<>(task, resultHandler, exeptionHandler).process();
    }

    @Override
    public void setActiveField(int i) {
        Session.setActiveField(i);
    }

    @Override
    public void setFieldPage(int n, int size) {
        Session.setFieldPage(n, size);
    }

    @Override
    public void setMenuTitles(Map<String, Map<String, String>> titles) {
        Session.setMenuTitles(titles);
    }

    @Override
    public void addDataItem(String key, Object value) {
        logDbg.info("Adding data item : key = " + key + ", value = " + value);
        // The stored key is prefixed, so "card" becomes "kim_card"; removeDataItem applies the
        // same prefix.
        data.put(prefix + key, value);
    }

    @Override
    public void removeDataItem(String key) {
        logDbg.info("Remove data item : key = " + key);
        data.remove(prefix + key);
    }

    @Override
    public void clearDataItems() {
        logDbg.info("Clear data items");
        data.keySet().removeIf(k -> k.startsWith(prefix));
    }

    @Override
    public void startPaymentSession(short serviceId, Map<String, InputElement> data, AtmInputListener listener, boolean startConfirm) {
        log.info("Request to start keeper payment session with service: id = " + serviceId + ", data: " + this.data);
        // A null map keeps whatever input data an earlier call stored.
        if (data != null) {
            this.data.put(KEY_INPUT_DATA, data);
        }
        Platform.runLater(() -> {
            // getModuleData is evaluated inside the lambda, so the launched module sees the data
            // as it stands when the JavaFX thread runs it.
            KeeperInputLauncher.launch(serviceId, listener, getModuleData().get(), this, startConfirm);
        });
    }

    @Override
    public void restoreInputModule(AtmInputListener listener) {
        log.info("Request to restore input module: " + lastIM);
        // With a recorded module, the listener is swapped and the module restored on the JavaFX
        // thread. Without one, the listener is called at once on the caller's thread: back if the
        // launch was a confirm start, otherwise exit.
        if (lastIM != null) {
            Platform.runLater(() -> {
                lastIM.setListener(listener);
                lastIM.restore();
            });
        } else {
            if (KeeperInputLauncher.isStartWithConfirm()) {
                log.info("Last input module is null. Return back action");
                listener.onBack();
            } else {
                log.info("Last input module is null. Return exit action");
                listener.onExit();
            }
        }
    }

    @Override
    public void receiptKeeper(Short id, String keeperLogin, Integer sum, AtmPaymentListener listener) {
        Platform.runLater(() -> KeeperPaymentLauncher.launch(id, keeperLogin, sum, listener, this));
    }

    @Override
    public void endPaymentSession() {
        log.info("Request to end keeper payment session");
        // Keeper data items with the prefix stay; only the payment session's input data and the
        // last module are dropped.
        lastIM = null;
        Session.setServiceType(keeperServiceType);
        Session.setSelectedItem(keeperMenuItem);
        data.remove(KEY_INPUT_DATA);
        KeeperInputLauncher.resetStartWithConfirm();
    }

    @Override
    public void exit() {
        log.info("Request to close keeper input module");
        // Pops the skin pushed in _start before the base exit runs.
        Skin.popWorkSkin();
        KeeperInputLauncher.resetStartWithConfirm();
        super.exit();
    }

    @Override
    protected void _restore() {
        KeeperInputLauncher.resetStartWithConfirm();
    }

    @Override
    public boolean canRedirect() {
        return false;
    }

    @Override
    public int getInactivityTimeout() {
        return keeperModule.getInactivityTimeout();
    }

    @Override
    public void cancel(Intent intent) {
        log.info("Notifies keeper module about timeout with intent: " + intent);
        KeeperInputLauncher.resetStartWithConfirm();
        // The listener is not called here; any reaction to the timeout is left to the keeper
        // module.
        keeperModule.onTimeOut();
    }

    @Override
    public Optional<Map<String, Object>> getModuleData() {
        // The copy is returned, so callers cannot change the context's map through it.
        Map<String, Object> result = new HashMap<>(data);
        Object obj = data.get(KEY_INPUT_DATA);
        if (obj instanceof Map) {
            result.remove(KEY_INPUT_DATA);
            // The nested input map is merged over the copy and wins on equal keys. For example,
            // {kim_a=1, INPUT_DATA_KEY={sum=e}} becomes {kim_a=1, sum=e}.
            result.putAll((Map<String, Object>) obj);
        }
        return Optional.of(result);
    }

    public KeeperInputModule getLastIM() {
        return lastIM;
    }

    public void setLastIM(KeeperInputModule lastIM) {
        this.lastIM = lastIM;
    }

    @Override
    public Locale getLocale() {
        return Session.getLocale();
    }

    @Override
    public PointInfo getPointInfo() {
        // Point info
        if (Session.getPoint() != null) {
            pointInfo.setPointId(Session.getPoint().getId());
            pointInfo.setPointName(Session.getPoint().getName());
            pointInfo.setPointAddress(Session.getPoint().getAddress());
            pointInfo.setPointCity(Session.getPoint().getCity());
            pointInfo.setPointAttributes(Session.getPoint().getAttributes());
        } else {
            // Without a session point, the id is -1 and all text and attribute fields are null;
            // the dealer fields below fall back to null the same way.
            pointInfo.setPointId(-1);
            pointInfo.setPointName(null);
            pointInfo.setPointAddress(null);
            pointInfo.setPointCity(null);
            pointInfo.setPointAttributes(null);
        }

        // Dealer info
        if (Session.getDealer() != null) {
            pointInfo.setDealerId(Session.getDealer().getId());
            pointInfo.setDealerName(Session.getDealer().getName());
            pointInfo.setDealerInn(Session.getDealer().getInn());
        } else {
            pointInfo.setDealerId(null);
            pointInfo.setDealerName(null);
            pointInfo.setDealerInn(null);
        }

        return pointInfo;
    }

    public KeeperModule getKeeperModule() {
        return keeperModule;
    }

    @Override
    public void notifyUpdate() {
        Session.notifyUpdate();
    }

    /**
     * Adapts a Callable and two handlers to the Task hooks. All three arguments are required and
     * are checked for null at construction.
     */
    private class Execution<T> extends Task {

        private final Callable<T> task;
        private final Consumer<T> resultHandler;
        private final Consumer<Exception> exeptionHandler;

        public Execution(Callable<T> task, Consumer<T> resultHandler, Consumer<Exception> exeptionHandler) {
            this.task = Objects.requireNonNull(task, "task");
            this.resultHandler = Objects.requireNonNull(resultHandler, "resultHandler");
            this.exeptionHandler = Objects.requireNonNull(exeptionHandler, "exeptionHandler");
        }

        @Override
        protected String getWaitId() {
            return "wait";
        }

        @Override
        protected T execute() throws Exception {
            return task.call();
        }

        @Override
        protected void onResult(Object object) {
            // The cast is unchecked; the object is handed to resultHandler as T.
            resultHandler.accept((T) object);
        }

        @Override
        protected void onError(Exception ex) {
            exeptionHandler.accept(ex);
        }

    }

    @Override
    public void preFillScreenDescription(ScreenDescription sd) {
        // A null description is ignored. Otherwise the icon comes from the session service's image
        // under the skin's img folder, or is cleared when the service has no image, and the style
        // class is copied from the service.
        if (sd != null) {
            String img = Session.getService().getImage();
            if (img != null && !img.isEmpty()) {
                sd.setIcon(Locator.getPath("/gui/skin/{name}/img/" + img));
            } else {
                sd.setIcon(null);
            }
            sd.setStyleClass(Session.getService().getStyle());
        }
    }
}
