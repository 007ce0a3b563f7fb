/*
 * Starts the input module for a keeper service identified by a service id. launch() finds the menu
 * item, records it and its group's service type in Session, and picks or creates a cached input
 * module for the item's provider type. It then passes the item through a launch chain whose last
 * stage, LocalLaucher, builds an Environment. LocalLaucher either starts the module at once or
 * first shows a confirm screen, and that screen's LocalScreenListener answers the user's choice.
 * The last stage reads state through static fields (startWithConfirm, ail, LocalLaucher.im), and
 * launch writes all three before it calls the chain.
 */
package gardenia.module.input.keeper;

import gardenia.app.id.LoggerId;
import gardenia.core.BaseScreenListener;
import gardenia.core.hdw.bvr.oper.NewKeeper2;
import gardenia.core.launcher.DelayMenuChain;
import gardenia.core.launcher.LaunchChain;
import gardenia.core.launcher.WarningMenuChain;
import gardenia.core.menu.GroupByMenuItemVisitor;
import gardenia.core.menu.MenuByServiceIdVisitor;
import gardenia.core.menu.MenuUtils;
import gardenia.module.Environment;
import gardenia.module.EnvironmentFactory;
import gardenia.module.input.InputModule;
import gardenia.module.input.ModuleCreateException;
import gardenia.session.Session;
import gardenia.utils.FormatUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import plfx.GuiNotifier;
import plfx.shell2.dialog.Dialog;

import ru.slkf.atm.AtmInputListener;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.screen.ActionType;
import ru.softlogic.reference.menu.MenuItem;

/**
 * Класс, который отвечает за запуск модуля ввода для услуг хранителей
 */
public class KeeperInputLauncher {
    /**
     * Built once in the static block. DelayMenuChain is outermost and is built around
     * WarningMenuChain, which is built around LocalLaucher, the stage that actually starts the
     * module.
     */
    private final static LaunchChain chain;

    private final static Logger log = LoggerId.PAY;

    static {
        LocalLaucher local = new LocalLaucher();
        WarningMenuChain warning = new WarningMenuChain(local);
        chain = new DelayMenuChain(warning);
    }

    /**
     * Lazily filled cache holding one module per provider type string. An instance, once created,
     * is reused on every later launch of that type, and only its listener is replaced.
     */
    private final static Map<String, KeeperInputModule> modules = new HashMap<>();

    /**
     * Written on every launch and read later by LocalLaucher. Callers outside can query it with
     * isStartWithConfirm and clear it with resetStartWithConfirm.
     */
    private static boolean startWithConfirm;
    /**
     * Listener from the most recent launch, handed to the confirm screen listener when one is
     * shown.
     */
    private volatile static AtmInputListener ail;

    public static void launch(short serviceId, AtmInputListener listener, Map<String, Object> data,
                       KeeperContext keeperModule, boolean startConfirm) {
        // These must be stored before chain.launch runs, because LocalLaucher reads them during
        // the chain instead of getting them as arguments.
        startWithConfirm = startConfirm;
        ail = listener;

        // Any exception in this block ends in the catch below: it is logged, the error dialog is
        // shown and the GUI notifier is told. This covers an unknown service id and an unsupported
        // provider type, and nothing is rethrown to the caller.
        try {
            // Search menu item by id
            MenuByServiceIdVisitor mbsiv = new MenuByServiceIdVisitor(serviceId);
            MenuUtils.processMenu(mbsiv);
            final MenuItem mi = mbsiv.getMenuItem();

            if (mi==null)
                throw new ModuleCreateException("Menu item with id "+serviceId+" not founded");

            // Found provider type
            String inputType = mi.getService().getProviderType().toString();
            log.info("Found service: "+mi.getService().getName()+". Try to get handler, provider type: "+inputType);

            log.info("-------------------------------------------------------------------------------");
            log.info("Launch menu item");
            log.info("    Service     : "+ FormatUtils.srvToString(mi.getService()));
            log.info("    Commission  : "+FormatUtils.commToString(mi.getCommission()));
            log.info("    Input data  : "+data);

            // Set service type
            GroupByMenuItemVisitor gbmiv = new GroupByMenuItemVisitor(mi);
            // Walks the menu to find the group that holds mi, then stores its service type and the
            // selected item in Session before any module starts.
            MenuUtils.processMenu(gbmiv);
            Session.setServiceType(gbmiv.getServiceType());
            Session.setSelectedItem(mi);

            // The module must be placed in LocalLaucher before the chain runs, since the chain
            // passes only the item, the data and a NewKeeper2 built from the session's input
            // currency.
            LocalLaucher.setIm(getInputModule(inputType, listener, keeperModule));
            chain.launch(mi, data, new NewKeeper2(Session.getInCurrency()));
        } catch (Exception ex) {
            log.error("Can't create module", ex);
            Dialog.show("module/menu/error_create");
            GuiNotifier.notifyError(ex);
        }
    }

    /**
     * Это внутренний класс, который нужен для запуска модуля ввода с предварительной проверкой
     */
    private static class LocalLaucher implements LaunchChain {
        /**
         * Set by launch before every chain call and read only in launch below.
         */
        private static InputModule im = null;

        public static void setIm(InputModule im) {
            LocalLaucher.im = im;
        }

        @Override
        public void launch(MenuItem menuItem, Map<String, Object> initData, NewKeeper2 keeper) {
            try {
                Environment environment = EnvironmentFactory.getInstance().create(menuItem, Session.getLocale());
                environment.setInitData(initData);

                log.info("Need to show confirm screen: "+startWithConfirm);

                if (startWithConfirm) {
                    KeeperHelper.showScreenSafe(
                                    KeeperHelper.getConfirmScreenDescription(), // Получаем описание экрана подтверждения
                                    initData,                                   // Входные данные
                                    new LocalScreenListener(                    // Создаем слушатель событий
                                            im,
                                            environment,
                                            ail,
                                            initData
                                    ),
                                    environment,
                                    log
                            );
                } else {
                    im.start(environment);
                }
            } catch (ModuleCreateException ex) {
                log.error("Can't create module", ex);
                Dialog.show("module/menu/error_create");
                GuiNotifier.notifyError(ex);
            } catch (Throwable ex) {
                log.error("Unknown error process request", ex);
                Dialog.show("module/menu/error_create");
                GuiNotifier.notifyError(ex);
            }
        }
    }

    /**
     * Looks up the module by provider type. Only "Mobile", "UniversalProvider" and
     * "AdvancedProvider" are known, and any other type throws. Example: the first "Mobile" call
     * creates a MobileKeeperInputModule around kk and caches it; a later "Mobile" call with
     * another kk reuses that first instance, so the new kk is not used.
     */
    private static InputModule getInputModule(String type, AtmInputListener listener, KeeperContext kk)
            throws ModuleCreateException {
        KeeperInputModule im = modules.get(type);

        if (im==null) {
            if ("Mobile".equals(type)) {
                MobileKeeperInputModule mim = new MobileKeeperInputModule(kk);
                im = mim;
                modules.put(type, mim);
            } else if ("UniversalProvider".equals(type)) {
                UniversalKeeperInputModule uim = new UniversalKeeperInputModule(kk);
                im = uim;
                modules.put(type, uim);
            } else if ("AdvancedProvider".equals(type)) {
                AdvancedKeeperInputModule aim = new AdvancedKeeperInputModule(kk);
                im = aim;
                modules.put(type, aim);
            } else {
                throw new ModuleCreateException("Incorrect type of input module");
            }
        }

        // The listener is replaced on every call, so a reused module reports to the newest caller.
        im.setListener(listener);
        // The cast relies on the cached object also being an InputModule; otherwise a
        // ClassCastException is thrown here and ends in launch's catch.
        return (InputModule)im;
    }

    /**
     * Класс-слушатель для окна подтверждения. Введенные данные отправляет назад в ядро.
     * При редактировании показывает модуль ввода.
     *
     * Это происходит если он получил событие выбора одного из трех пунктов меню:
     * <ol>
     * <li>Отменить транзакцию и перейти к предыдущему окну экрана.</li>
     * <li>Ввести новые данные</li>
     * <li>Подтвердить отправку данных</li>
     * </ol>
     * Любое другое действие обрабатывается как отмена
     */
    private static class LocalScreenListener extends BaseScreenListener {
        private final InputModule im;
        private final Environment env;
        private final Map<String, Object> initData;
        private final AtmInputListener listener;

        public LocalScreenListener(InputModule im, Environment e, AtmInputListener ail, Map<String, Object> initData) {
            this.im = im;
            this.env = e;
            this.listener = ail;
            this.initData = initData;
        }

        /**
         * Confirm merges the initial data with the screen data and pays with no alternate service
         * id and the purchase sum read from the screen data. Edit restarts the same module with
         * the same environment. Every other action counts as cancel.
         */
        public void onAction(String action, Map<String, Object> data, Runnable cancelListener) {
            log.info("Action on Confirm Screen: "+action);
            if (ActionType.isNext(action)) {
                // Пользователь подтвердил. Передаем введенные данные слушателю
                log.info("User select next");
                Map<String, InputElement> init = KeeperHelper.convert(initData);
                // putAll runs second, so when both maps hold the same key the value entered on the
                // screen replaces the initial value.
                init.putAll(KeeperHelper.convert(data));

                listener.onPay(
                        init,
                        null,
                        KeeperHelper.getSumPurchase(data)
                );
            } else if (ActionType.isEdit(action)) { // Редактирование. Запускаем модуль ввода
                log.info("User select edit");
                im.start(env);
            } else {  // Отмена
                log.info("User select cancel");
                // onBack is sent only when a cancel callback was supplied; with null, the cancel
                // is just logged.
                if (cancelListener != null)
                    listener.onBack();
            }
        }
    }

    public static boolean isStartWithConfirm() {
        return startWithConfirm;
    }

    public static void resetStartWithConfirm() {
        startWithConfirm = false;
    }
}
