/*
 * Takes a phone number on a screen, finds the operator service that owns it, and leads the user
 * through confirmation, online verification and payment. _start resets per-run state and picks the
 * city profile. It then either runs CapacityLoaderTask to read the screen description or shows the
 * number panel straight away. The number screen's listener normalises the number and looks up the
 * operator, first by federal capacities and then by city numbers. It then keeps the selected
 * service, swaps in a child service or another menu item, or asks the user. The fields data,
 * currentNumber and cancelListener carry state from one screen or dialog to the next.
 */
package gardenia.module.input.mobile;

import gardenia.core.BaseScreenListener;
import gardenia.core.hdw.bvr.oper.NewKeeper2;
import gardenia.core.menu.MenuUtils;
import gardenia.core.menu.MobileSearchVisitor;
import gardenia.core.task.Task;
import gardenia.module.CancelDialogListener;
import gardenia.module.Environment;
import gardenia.module.ModuleHelper;
import gardenia.module.input.BaseInputModule;
import gardenia.module.input.ComplexScreenListener;
import gardenia.module.input.InitModuleHelper;
import gardenia.module.input.InputModule;
import gardenia.module.stage.payment.BackIntent;
import gardenia.session.Session;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import plfx.screen.ScreenListener;
import plfx.shell2.dialog.Dialog;

import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.StoreHelper;
import ru.softlogic.input.model.screen.ActionType;
import ru.softlogic.input.model.screen.description.ConfirmScreenDescription;
import ru.softlogic.input.model.screen.description.ScreenDescription;
import ru.softlogic.input.model.screen.description.SumScreenDescription;
import ru.softlogic.parser.ParseException;
import ru.softlogic.parser.mob.CityProfile;
import ru.softlogic.parser.mob.LocalNumberExtractor;
import ru.softlogic.reference.menu.ButtonStatus;
import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.menu.MenuItemState;
import ru.softlogic.reference.service.Service;
import ru.softlogic.services.identify.IdentifyService;
import ru.softlogic.system.util.PathUtils;

/**
 * Модуль ввода номера
 */
public class MobileInputModule extends BaseInputModule {
    /**
     * Key used both to read the screen description and to read the module options.
     */
    private static final String moduleId = "input/mobile";

    /**
     * Holds the number after city-profile conversion. It is null from _start until Next is
     * pressed, and the unknown-number dialog reports it.
     */
    private String currentNumber;

    /** Внутреннее состояние для запроса возможности оплаты на неопознанный номер */
    private boolean verifyUnknownNumbers;

    /**
     * Kept from _start for the back intent and for starting payment.
     */
    private Environment environment;

    /**
     * Cached across runs, so the loader task only runs while this is still null, including after
     * an earlier parse failure left it null.
     */
    private ScreenDescription mobileScreenDescription;

    /**
     * Input store shown on every screen. It is replaced in _start and again by the number screen's
     * map on Next, and verify results are merged into it.
     */
    private Map<String, Object> data;

    public MobileInputModule() {
        super();
    }

    @Override
    protected void _start(Environment environment) {
        this.environment = environment;
        // Per-run state is cleared, and data is filled from the init data before any screen shows
        // it.
        currentNumber = null;
        cityCode = null;
        data = new HashMap<String, Object>();
        screenListener.setEnvironment(environment);
        ModuleHelper.fillStore(environment.getInitData(), data);

        // Without a point the city code stays null and is passed to the extractor as is.
        if(Session.getPoint()!=null){
            cityCode = Session.getPoint().getCityCode();
            log.info("City code: "+cityCode);
        }
        cp = lne.getCityProfile(cityCode);
        log.info("City profile: "+cp);


        // The description is loaded once. Later runs reuse it and go straight to the number panel.
        if (mobileScreenDescription == null) {
            new CapacityLoaderTask().process();
        } else {
            toShowNumberPanel();
        }
    }

    @Override
    protected void _restore() {
        // Runs the stored cancel listener, then re-enters confirmation as "prev". With service
        // flag 1 the confirm screen reappears; otherwise the confirm listener's prev branch
        // returns to the number panel.
        cancelListener.run();

        toConfirm("prev");
    }


    /**
     * Reads the screen description in the background. A ParseException is only logged, so onResult
     * still runs and toShowNumberPanel exits with "Mobile form is not found". Any other exception
     * reaches onError and exits.
     */
    private class CapacityLoaderTask extends Task {

        @Override
        protected String getWaitId() {
            return "network.request";
        }

        @Override
        protected Object execute() throws Exception {
            log.info("Load success, read mobile form");
            try {
                mobileScreenDescription = InitModuleHelper.readScreenDesc(moduleId
                        , Session.getLocale()
                        , 1);
            } catch (ParseException ex) {
                log.error("Erron on load form", ex);
            }
            log.info("Done");
            return null;
        }

        @Override
        protected void onResult(Object object) {
            toShowNumberPanel();
        }

        @Override
        protected void onError(Exception ex) {
            log.error("Error on load capacity", ex);
            exit(ex);
        }

        @Override
        public String toString() {
            return "CapacityLoaderTask{" +
                    '}';
        }
    }

    private class LocalScreenListener extends ComplexScreenListener {

        public LocalScreenListener(InputModule inputModule) {
            super(inputModule);
        }

        @Override
        public void _onAction(String action, Map<String, Object> data, Runnable cancelListener) {
            // Stored so that dialogs and later screens can return the user to this screen.
            MobileInputModule.this.cancelListener = cancelListener;

            log.info("User action: " + action);
            log.info("Data: " + data);

            if (ActionType.isPrev(action)) {
                MobileInputModule.this.cancel(new BackIntent(environment.getModules().getLoadPaymentTemplateModule()));
            } else if (ActionType.isExit(action)) {
                MobileInputModule.this.cancel(null);
            } else if(ActionType.isNext(action)){
                // Undoes any earlier swap to a child service or other operator, so each attempt
                // starts from the menu item the user picked.
                Session.setActiveItem(Session.getSelectedItem());

                // проверка менюшки на на возможность совершения платежа
                NewKeeper2 keeper = Session.getPayEnv().getKeeper();
                String keeperCurrency = keeper.getCurrency();
                String serviceCurrency = Session.getSelectedItem().getService().getInCurrency();
                // If the currencies differ, a keeper that already holds money blocks the payment
                // with a dialog. An empty keeper is reset and the flow continues.
                if(!serviceCurrency.equals(keeperCurrency)) {
                    if(!keeper.isEmpty()) {
                        Dialog.show("module/input/mobile/currency_error", new CancelDialogListener(cancelListener));
                        return;
                    } else
                        keeper.reset(); // жестко сбросим
                }

                MobileInputModule.this.data = data;

                // The number screen must put an InputElement under "id1"; anything else fails this
                // cast.
                InputElement ie = (InputElement) data.get("id1");
                log.info(ie);

                Session.setItem("input_number", ie.getValueTitle());

                // The city profile may rewrite the number. The rewritten value goes back into the
                // element so later screens and the payment see the same number.
                currentNumber = cp.convertNumber(ie.getValue());
                if (!ie.getValue().equals(currentNumber)) {
                    log.info("Произведена замена номера на: " + currentNumber);
                    ie.setValue(currentNumber);
                }

                Short serviceId = IdentifyService.getOperator(currentNumber);
                log.info("Номер сервиса по емкостям: " + serviceId);
                // -1 from the federal lookup means not found; the city profile then signals not
                // found with null.
                if (serviceId == -1) {
                    log.info("Сервис не определен по федеральным емкостям, смотрим городские номера");
                    serviceId = cp.getOperator(currentNumber);

                    if (serviceId == null) {
                        log.info("Сервис не определен по городским номерам");

                        // Bit 0x2 of the active item's flags chooses between online verification
                        // and asking the user whether to pay anyway.
                        verifyUnknownNumbers = ((Session.getActiveItem().getFlags() & 0x2) != 0);
                        if (verifyUnknownNumbers) {
                            log.info("Выполняю онлайн проверку");
                            startVerify(data, true);
                        } else {
                            toAskAboutPayment();
                        }

                        return;
                    }
                }

                if (serviceId == Session.getService().getCode()) {
                    log.info("Введенный номер соответствует выбранному сервису");
                    toConfirm("next");
                } else {
                    if (Session.getService().getChildServices() != null && Session.getService().getChildServices().contains(serviceId)) {
                        log.info("Введенный номер принадлежит дочернему сервису выбранного пункта меню. Подменяю сервис");

                        // Copies the selected service with the child id and recalculates the
                        // purchase range for it. A copied menu item carries it as the active item,
                        // while the selected item stays unchanged so Prev can restore it.
                        Service srv = new Service(Session.getSelectedItem().getService());
                        srv.setId(serviceId);
                        Session.setService(srv);
                        Session.calculatePurchaseRange();

                        MenuItem mi = new MenuItem(Session.getSelectedItem());
                        mi.setService(srv);
                        Session.setActiveItem(mi);

                        toConfirm("next");
                    } else {
                        log.info("Введенный номер принадлежит другому оператору");
                        // A Blocked or Hidden state stops the payment with a dialog. A missing
                        // state or any other status switches to the other operator's menu item.
                        MenuItemState mis = MenuUtils.getState(serviceId);
                        final ButtonStatus btnStatus = mis != null ? mis.getButtonStatus() : null;
                        if(btnStatus != null && (btnStatus == ButtonStatus.Blocked || btnStatus==ButtonStatus.Hidden)) {
                            log.info("Попытка платежа на заблокированный сервис");
                            Dialog.show("module/input/mobile/pay_on_blocked", new CancelDialogListener(cancelListener));
                        } else {
                            log.info("Перехожу на форму подтверждения правильности сервиса");
                            toAskAboutChange(serviceId);
                        }
                    }
                }
            } else {
                onUnknownAction(action, data, cancelListener);
            }
        }
    };
    /**
     * Created once per instance; its environment is set again on every start.
     */
    private final ComplexScreenListener screenListener = new LocalScreenListener(this);

    private void toShowNumberPanel() {
        log.debug("toShowNumberPanel");
        // Stays null when loading failed, and then the module exits.
        if (mobileScreenDescription != null) {
            mobileScreenDescription.setType(getNumericType());
            showScreenSafe(mobileScreenDescription, data, screenListener);
        } else {
            exit(new Exception("Mobile form is not found"));
        }
    }



    /**
     * Finds the menu item for the detected service by visiting the menu. If that item's input
     * currency differs from the keeper's currency it shows a dialog; otherwise the item becomes
     * active and confirmation continues.
     */
    private void toAskAboutChange(short serviceId) {
        log.debug("toAskAboutChange");
        MobileSearchVisitor mbcv = new MobileSearchVisitor(serviceId);
        MenuUtils.processMenu(mbcv);
        MenuItem realItem = mbcv.getMenuItem();
        log.info("Пункт для замены: " + realItem);

        log.info("Автоматически меняю оператора");
        NewKeeper2 keeper = Session.getPayEnv().getKeeper();
        String realCurrency = realItem.getService().getInCurrency();
        if(!realCurrency.equals(keeper.getCurrency())) {
            Dialog.show("module/input/mobile/phone_invalid", new CancelDialogListener(cancelListener));
            return;
        }

        Session.setActiveItem(realItem);
        toConfirm("next");
    }

    @SuppressWarnings("unchecked")
    private void toConfirm(String actionType){
        boolean flagShowConfirm = Session.getService().isFlagExist(1L);

        log.info("toConfirm, is-show: " + flagShowConfirm);

        LocalConfirmListener localConfirmListener = new LocalConfirmListener();

        if(flagShowConfirm){
            toConfirm(localConfirmListener);
        } else {
            if("next".equals(actionType)) {
                localConfirmListener.onAction("next", data, new Runnable() {
                    @Override public void run() {}
                });
            } else {
                localConfirmListener.onAction("prev", data, new Runnable() {
                    @Override public void run() {}
                });
            }
        }
    }

    private void toConfirm(final ScreenListener sl) {
        ConfirmScreenDescription sd = new ConfirmScreenDescription();
        String type = getConfirmType();
        log.info("Confirm type: "+type);
        sd.setType(type);
        showScreenSafe(sd, data, sl);
    }

    private void toVerify(){
        log.debug("toVerify " + Session.getService());

        startVerify(data);
    }

    @Override
    protected void onSkipVerify() {
        log.info("onSkipVerify");
        toPayment();
    }

    /**
     * After verification, service flag 0x800 shows a second confirm screen of the verify type;
     * without it payment starts at once.
     */
    @Override
    protected void onVerifyResult(Map<String, Object> result){
        StoreHelper.mergeVerifyResult(data, result);

        if(Session.getService().isFlagExist(0x800)){
            log.info("Show confirm after online verify");
            ConfirmScreenDescription sd = new ConfirmScreenDescription();
            String type = getConfirmVerifyType();
            log.info("Confirm type: "+type);
            sd.setType(type);
            showScreenSafe(sd, data, new VerifyConfirmScreenListener());
        } else {
            log.info("Skip showing confirm after online verify");
            toPayment();
        }
    }

    private void toPayment(){
        // The sum screen type comes from the module options, with "sum" as the final fallback.
        SumScreenDescription ssd = InitModuleHelper.createSumScreenDescription();
        ssd.setType(getSumType());
        _startPayment(environment, ssd, data, null);
    }

    /**
     * Next pays and exit cancels. Prev goes through _restore, which runs the stored cancel
     * listener and re-enters confirmation.
     */
    private class VerifyConfirmScreenListener extends BaseScreenListener {

        public void onAction(String action, Map<String, Object> data, Runnable cancelListener) {
            log.info("Action " + action + " on confirm screen");

            MobileInputModule.this.cancelListener = cancelListener;

            if (ActionType.isNext(action)) {
                toPayment();
            } else if (ActionType.isExit(action)) {
                cancel(null);
            } else if(ActionType.isPrev(action)){
                _restore();
            }
        }
    }

    /**
     * Next starts verification. Prev restores the selected item as active and shows the number
     * panel again.
     */
    private class LocalConfirmListener extends BaseScreenListener {

        @SuppressWarnings("unchecked")
        public void onAction(String action, Map<String, Object> data, Runnable cancelListener){
            log.info("Confirm action: " + action);

            MobileInputModule.this.cancelListener = cancelListener;

            if (ActionType.isNext(action)) {
                toVerify();
            } else if (ActionType.isExit(action)) {
                MobileInputModule.this.cancel(null);
            } else if (ActionType.isPrev(action)) {
                Session.setActiveItem(Session.getSelectedItem());
                toShowNumberPanel();
            }
        }
    };

    private void toAskAboutPayment() {
        log.debug("toAskAboutPayment");
        log.info("Спрашиваю пользователя о возможности оплаты");
        Dialog.show("module/input/mobile/phone_unknown", actionId -> {
            log.info("User make choice: " + actionId);
            // Choice 0 records the unknown number and continues to confirmation; any other choice
            // runs the stored cancel listener.
            if (actionId == 0) {
                notifyUnknownNumber(currentNumber);
                toConfirm("next");
            } else {
                cancelListener.run();
            }
        });
    }

    @Override
    public String toString() {
        return "MobileProvider";
    }

    /**
     * Every screen type is looked up the same way: a per-service key overrides the default key,
     * which in turn falls back to a built-in name. For example, with service id 42,
     * "screen.numeric.42" is used if present, then "screen.numeric.default", and otherwise
     * "digital".
     */
    private String getNumericType(){
        String defaultType = moduleProperties.getProperty("screen.numeric.default", "digital");
        return moduleProperties.getProperty("screen.numeric."+Session.getService().getId(), defaultType);
    }

    private String getConfirmType(){
        String defaultType = moduleProperties.getProperty("screen.confirm.default", "confirm");
        return moduleProperties.getProperty("screen.confirm."+Session.getService().getId(), defaultType);
    }

    private String getConfirmVerifyType(){
        String defaultType = moduleProperties.getProperty("screen.confirm.verify.default", "confirm");
        return moduleProperties.getProperty("screen.confirm.verify."+Session.getService().getId(), defaultType);
    }

    private String getSumType(){
        String defaultType = moduleProperties.getProperty("screen.sum.default", "sum");
        return moduleProperties.getProperty("screen.sum."+Session.getService().getId(), defaultType);
    }

    /**
     * Read once when the instance is built, as is the extractor below.
     */
    private final Properties moduleProperties = InitModuleHelper.readModuleOptions(moduleId);

    private String cityCode;

    /**
     * Built once from the capacity file; the city profile taken from it is refreshed on each
     * start.
     */
    private final LocalNumberExtractor lne = new LocalNumberExtractor(PathUtils.getFilePath("/res/module/input/mobile//capacity-local.xml"));
    private CityProfile cp;
}
