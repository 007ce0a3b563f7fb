/*
 * Runs a service's input scenario on the terminal. On start it loads the scenario for the selected
 * service and locale, checks the devices the scenario needs, fills the shared data map and shows a
 * first screen picked from the payment-template state and the environment's init data. User
 * actions come in through LocalScreenListener. It looks the action up in the current screen's
 * action map, then in the navigation map, and runs the action's sequence in an ActionContext
 * backed by TerminalEnvironment. That environment calls back into showScreen, the dialogs and
 * error handling. The data map, currentId and the two action maps are shared state that screens,
 * actions, restore and payment all read and replace.
 */
package gardenia.module.input.adv;

import gardenia.app.FxEnv;
import gardenia.app.FxEnvInit;
import gardenia.core.cache.CacheManager;
import gardenia.module.Environment;
import gardenia.module.ModuleHelper;
import gardenia.module.Pack;
import gardenia.module.Payment;
import gardenia.module.input.BaseInputModule;
import gardenia.module.input.ComplexScreenListener;
import gardenia.module.input.DataRender;
import gardenia.module.input.ExitModuleListener;
import gardenia.module.input.InitModuleHelper;
import gardenia.module.input.InputModule;
import gardenia.module.input.adv.attribute.EnvAttributeProcessor;
import gardenia.module.input.adv.hdw.CvdPropertyLoader;
import gardenia.module.input.adv.hdw.HardwareApi;
import gardenia.module.input.adv.hdw.PropertyLoader;
import gardenia.module.input.adv.hdw.StdPropertyLoader;
import gardenia.module.input.u421acheableAdapter;
import gardenia.module.stage.payment.BackIntent;
import gardenia.session.Session;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import plfx.AudioPlayerFx;
import plfx.GuiNotifier;
import plfx.screen.ScreenCreateException;
import plfx.screen.ScreenStore;
import plfx.screen.pay.CommonSumScreen;
import plfx.screen.popup.dialog.DialogButton;
import plfx.screen.popup.dialog.DialogDescriptor;
import plfx.shell2.dialog.Dialog;
import plfx.shell2.dialog.DialogListener;
import plfx.util.Locator;
import plfx.util.TimeMeter;

import ru.softlogic.cash.Sum;
import ru.softlogic.hdw.dev.crd.CRMsg;
import ru.softlogic.hdw.dev.crd.CardReader;
import ru.softlogic.hdw.dev.cvd.CardDispenser;
import ru.softlogic.hdw.dev.webcam.Webcam;
import ru.softlogic.hdwbridge.sc.SmartCardProcessor;
import ru.softlogic.input.model.Data;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.StoreHelper;
import ru.softlogic.input.model.advanced.AdvancedCommissionCalculator;
import ru.softlogic.input.model.advanced.AdvancedScreenDescription;
import ru.softlogic.input.model.advanced.AsyncTask;
import ru.softlogic.input.model.advanced.MethodType;
import ru.softlogic.input.model.advanced.OpenUrlTarget;
import ru.softlogic.input.model.advanced.PaymentParams;
import ru.softlogic.input.model.advanced.Scenario;
import ru.softlogic.input.model.advanced.actions.Action;
import ru.softlogic.input.model.advanced.actions.ActionContext;
import ru.softlogic.input.model.advanced.actions.ActionMap;
import ru.softlogic.input.model.advanced.actions.ContextHelper;
import ru.softlogic.input.model.advanced.actions.cardmodule.CardModuleRequestListener;
import ru.softlogic.input.model.advanced.actions.cardmodule.CardOperation;
import ru.softlogic.input.model.advanced.actions.dialog.DialogAction;
import ru.softlogic.input.model.advanced.actions.request.CardRequestListener;
import ru.softlogic.input.model.advanced.actions.request.ServerConnector;
import ru.softlogic.input.model.field.InitException;
import ru.softlogic.input.model.screen.ActionType;
import ru.softlogic.input.model.screen.description.ScreenDescription;
import ru.softlogic.input.model.screen.description.SumScreenDescription;
import ru.softlogic.io.utils.BU;
import ru.softlogic.parser.ParseException;
import ru.softlogic.parser.adv.ScenarioStore;
import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.service.Service;
import ru.softlogic.service.comission.Commission;
import ru.softlogic.services.identify.IdentifyService;
import ru.softlogic.system.util.PathUtils;

public class AdvancedInputModule extends BaseInputModule {

    /**
     * Taken from the session on each start; its service code selects the scenario, and its service
     * id goes to every ActionContext.
     */
    private MenuItem menuItem;
    private Scenario scenario;
    /**
     * Working store of scenario values keyed by element name. It is recreated empty on each start
     * and later replaced by merges and by TerminalEnvironment.showScreen, so never hold on to an
     * old reference.
     */
    private Map<String, Object> data;
    /**
     * One environment instance shared by every ActionContext, which is how running actions reach
     * this module.
     */
    private final TerminalEnvironment te;
    /**
     * Id of the last scenario screen handled by showScreen. Exit, previous and pay ids never reach
     * the assignment, so restore and showCurrentScreen re-show the last real screen.
     */
    private String currentId;
    /**
     * Actions of the current screen; LocalScreenListener searches this map before the navigation
     * map.
     */
    private ActionMap currentMap;
    private ActionMap currentNavigationMap;
    private Environment environment;
    /**
     * Created once per module; its environment is reset on each start before any screen is shown.
     */
    private final ComplexScreenListener screenListener = new LocalScreenListener(this);
    private final ScenarioStore scenarioStore;
    /**
     * Description for the sum screen, taken from the scenario's "sum-screen" entry or a default of
     * type "sum"; both payment paths pass it on.
     */
    private SumScreenDescription sumDescription; //TODO Убрать из данных

    /**
     * The scenario store reads from two resource directories and is wrapped in an adapter
     * registered with CacheManager, so the cache manager can reach the store.
     */
    public AdvancedInputModule() {
        te = new TerminalEnvironment();
        scenarioStore = new ScenarioStore(
                PathUtils.getFilePath("/res/module/input/advanced/"),
                PathUtils.getFilePath("/res/module/input/encode/")
        );
        CacheManager.add(new u421acheableAdapter(scenarioStore));
    }

    /**
     * The environment must be stored first, because showScreen reads the pack and modules from it.
     */
    @Override
    protected void _start(Environment environment) {
        this.environment = environment;
        menuItem = Session.getSelectedItem();
        screenListener.setEnvironment(environment);
        // Reset on every start so values from an earlier run of the module do not leak into this
        // one.
        data = new HashMap<>();
        TimeMeter timeMeter = new TimeMeter();
        try {
            log.info("Load scenario");
            Map<String, Object> initData = new HashMap<>();
            initData.putAll(Session.getPointAttributes());
            // The scenario is chosen by service code and session locale; a ParseException here is
            // logged and ends the module through exit.
            scenario = scenarioStore.getScenario(
                    menuItem.getService().getCode(),
                    Session.getLocale()
            );

            // checkFeatures fills this list with one loader per required, working device. If a
            // required device fails, an error dialog whose listener exits the module is shown and
            // start returns with no screen shown.
            List<PropertyLoader> loaders = new LinkedList<>();
            if (!checkFeatures(scenario, loaders)) {
                log.info("Scenario features not supported");
                Dialog.show("module/input/hdw_error", new ExitModuleListener(this));
                return;
            }

            // Фоновая дозагрузка дополнительных файлов сценария
            FxEnv.getThreadPool().submit(() -> {
                scenario.loadSlave();
            });

            log.info("Success, enrich data store");
            // Loaders run after the prefill, so they work on a map that already holds the
            // prefilled items.
            ModuleHelper.prefillStore(scenario.getPrefillItem(), data);
            for (PropertyLoader loader : loaders) {
                loader.load(data);
            }

            // The conversion runs only when something was loaded into the map.
            if (!data.isEmpty()) {
                DataRender.dataToStr(data);
            }
            log.info("Done");

            // Регистрируем дополнительный функционал, если определен
            String cardHandler = scenario.getCardHandler();
            // The handler name picks a processor class by lowercased package segment, e.g. handler
            // "Abc" gives the segment "abc" followed by ".CardProcessor". It is created
            // reflectively and installed globally, and any class-loading or instantiation failure
            // is caught below and exits the module.
            if (cardHandler != null) {
                String path = "ru.softlogic.smartcard." + cardHandler.toLowerCase() + ".CardProcessor";
                SmartCardProcessor scProcessor = (SmartCardProcessor) Class.forName(path).newInstance();
                FxEnvInit.setSmartCardProcessor(scProcessor);
            }

            // Elapsed time since the meter was created. Above 100 ms a problem notice with the
            // service name and id is sent, e.g. 120 ms. From 6 to 100 ms only a debug line is
            // written, e.g. 40 ms. At 5 ms or less nothing is recorded.
            long interval = timeMeter.getIntervalMs();
            if (interval > 100) {
                // Чтение и парсинг шаблона идут настолько долго, что это необходимо исследовать
                GuiNotifier.notifyProblem("Parsing form is too slow. Timeout=" + interval + " ms, service=" + menuItem.getService().getName() + "," + menuItem.getService().getId());
            } else if (interval > 5) {
                log.debug("Parsing timeout: " + interval + " ms");
            }

            // The cast assumes the scenario's "sum-screen" entry holds a SumScreenDescription;
            // without that entry a bare description of type "sum" is used.
            AdvancedScreenDescription sumDesc = (AdvancedScreenDescription) scenario.getScreens().get("sum-screen");
            if (sumDesc != null) {
                sumDescription = (SumScreenDescription) sumDesc.getDescription();
            } else {
                sumDescription = new SumScreenDescription();
                sumDescription.setType("sum");
            }

            // Non-empty init data from the environment marks a processing start. A String "card"
            // value is wrapped as an InputElement before fillStore copies the rest of the init
            // data into the map.
            boolean isProcess = false;
            Map<String, Object> envInitData = environment.getInitData();
            if (envInitData != null && !envInitData.isEmpty()) {
                Object cardValue = envInitData.get("card");
                if (cardValue instanceof String) {
                    String card = (String) cardValue;
                    data.put("card", new InputElement("card", "Номер карты", card)); //TODO Загрузить описание из скрипта
                }
                ModuleHelper.fillStore(envInitData, data);
                isProcess = true;
            }

            String beginProcess = scenario.getBeginProcess();
            String beginTemplate = scenario.getBeginTemplate();
            String beginTemplateEdit = scenario.getBeginTemplateEdit();

            // Both flags come from the session's payment-template state and decide, with
            // isProcess, which begin screen applies.
            boolean usingPT = Session.getPaymentTemplateState().isUsingPT();
            boolean skipInput = Session.getPaymentTemplateState().isSkipInput();

            //показываем шаблон просмотра в случае отсутствия необходимости обрабатывать поля шаблона
            if (skipInput && beginTemplate != null && !beginTemplate.isEmpty()) {
                showScreen(beginTemplate);
            } else if (usingPT && !skipInput && beginTemplateEdit != null && !beginTemplateEdit.isEmpty()) {
                //шаблон редактирован
                showScreen(beginTemplateEdit);
            } else if (isProcess && beginProcess != null && !beginProcess.isEmpty()) {
                showScreen(beginProcess);
            } else {
                showScreen(scenario.getBegin());
            }
        } catch (InitException | ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
            exit(ex);
        } catch (ParseException ex) {
            log.error(ex, ex);
            exit(ex);
        }
    }

    /**
     * Stores the reader's state in the data map under "#card_state". Codes 0 to 5 map to fixed
     * names and any other code to "N/D", e.g. 2 gives "INSIDE" with the reader's message as the
     * element title. Each call overwrites the previous state.
     */
    @Override
    protected void _onCardState(int cardState) {
        String cardStateValue;
        switch (cardState) {
            case 0:
                cardStateValue = "NO_CARD";
                break;
            case 1:
                cardStateValue = "IN_GATE";
                break;
            case 2:
                cardStateValue = "INSIDE";
                break;
            case 3:
                cardStateValue = "CAPTURE";
                break;
            case 4:
                cardStateValue = "RETURNING";
                break;
            case 5:
                cardStateValue = "RETURNED";
                break;
            default:
                cardStateValue = "N/D";
        }

        String title = "#card_state";
        data.put(title, new InputElement(title, CRMsg.getCardState(cardState), cardStateValue));
    }

    /**
     * A pending cancel listener runs before the last screen is shown again. A failure both
     * notifies the GUI and shows the exit dialog.
     */
    @Override
    protected void _restore() {
        if (cancelListener != null) {
            cancelListener.run();
        }
        try {
            showScreen(currentId);
        } catch (InitException ex) {
            GuiNotifier.notifyError(ex);
            showError(ex);
        }
    }

    /**
     * The id is checked against the exit, previous and pay markers in that order; anything else is
     * treated as a scenario screen id.
     */
    private void showScreen(String screenId) throws InitException {
        Pack pack = environment.getPack();
        log.info("Go to screen: " + screenId);
        if (ActionType.isExit(screenId)) {
            // Exit cancels with no intent, while previous cancels with a back intent that targets
            // the load-payment-template module.
            cancel(null);
        } else if (ActionType.isPrevious(screenId)) {
            cancel(new BackIntent(
                    environment.getModules().getLoadPaymentTemplateModule()
            ));
        } else if (ActionType.isPay(screenId)) {
            // For payment, the pack gets its limits, donation and provider fee from reserved data
            // keys such as "#sum-min" and "#fee-sum" before the payment starts.
            Sum operationSum = getOperationSum(data);

            pack.setMinSum(getSum(data, "#sum-min"));
            pack.setMaxSum(getSum(data, "#sum-max"));
            pack.setMinSumWithNoteLimit(getSum(data, "#sum-min-limit"));
            pack.setMaxDepositSum(getSum(data, "#sum-deposit-max"));
            pack.setDonateSum(getSum(data, "#sum-donate"));
            pack.setProviderFee(getFeeSum(data, "#fee-sum"));

            // The change number is set only when the scenario names an element that exists and has
            // a non-empty value.
            if (scenario.getChangeNumber() != null) {
                InputElement number = (InputElement) data.get(scenario.getChangeNumber());
                if (number != null) {
                    String value = number.getValue();
                    if (value != null && !value.isEmpty()) {
                        pack.setChangeNumber(number);
                    }
                }
            }
            // A non-blank params key means cart payment, with one payment per selected cart item.
            // If the key has no value in data, an InitException is thrown, which the callers turn
            // into an exit or an error dialog.
            PaymentParams paymentParams = scenario.getPaymentParams();
            if (paymentParams != null && (paymentParams.getKey() != null && !paymentParams.getKey().trim().isEmpty())) {
                // Оплата корзины, формируются дополнительные платежи
                Object cart = data.get(scenario.getPaymentParams().getKey());
                if (cart == null) {
                    throw new InitException("Переменная с именем " + scenario.getPaymentParams().getKey() + "на задана");
                }
                pack.setSumDistributionType(scenario.getPaymentParams().getDistributionType());
                startPayment(environment, sumDescription, data, operationSum, null, null, cart);
            } else {
                // Single payment. Without payment params, both return and one-check-per-payment
                // printing default to false.
                log.info("Start payment: TODO");
                pack.setAllowReturn(paymentParams == null ? false : paymentParams.isAllowReturn());
                pack.setPrintByOne(paymentParams == null ? false : paymentParams.isSingleCheck());
                _startPayment(
                        environment,
                        sumDescription,
                        data,
                        operationSum
                );
            }
        } else {
            // The id is stored before the lookup, so an unknown id also becomes current.
            currentId = screenId;
            AdvancedScreenDescription screen = scenario.getScreenById(screenId);
            log.debug("Needs to show screen description: " + screen);
            if (screen == null) {
                onUnknownAction(screenId, data, cancelListener);
            } else {
                // A screen without a description shows nothing, and the action maps keep the
                // previous screen's values.
                if (screen.getDescription() != null) {
                    barcodeScanner = screen.getDescription().getBarcodeScanner();
                    currentMap = screen.getActionMap();
                    currentNavigationMap = screen.getNavigationMap();

                    ScreenDescription description = screen.getDescription();
                    // A barcode saved from an earlier scan is applied once, to the first screen
                    // that has a scanner, and then cleared. If that scanner's success action is
                    // next and the screen is of type "info", the screen is skipped and the next
                    // one shown.
                    if (barcodeScanner != null && initBarcodeString != null) {
                        processInitBarcodeString(initBarcodeString, data);
                        initBarcodeString = null;
                        if (ActionType.isNext(barcodeScanner.getOnSuccess()) && "info".equals(description.getType())) {
                            showNextScreen();
                            return;
                        }
                    }

                    // "void" screens are never displayed: "next" fires at once. The wrapped cancel
                    // listener restores this screen's action map and unlocks the scanner before
                    // the older cancel runs.
                    if ("void".equals(description.getType())) {
                        LocalVoidScreenCancelListener voidCancelListener = new LocalVoidScreenCancelListener(cancelListener, currentMap);
                        screenListener.onAction("next", data, voidCancelListener);
                    } else {
                        // Other screens get their title filled from data and buttons built from
                        // the action and navigation maps before display.
                        showScreenSafe(Helper.processButtons(
                                Helper.processScreenTitle(description, data),
                                currentMap,
                                currentNavigationMap
                        ), data, screenListener);
                    }
                }
            }
        }
    }

    /**
     * Builds one Payment per selected cart item and hands the sum screen to the
     * save-payment-template module. cartData must be a List, otherwise an InitException is thrown.
     */
    protected void startPayment(Environment environment, SumScreenDescription sumScreen, Map<String, Object> data,
                                Sum operationSum, Service service, Commission commission, Object cartData)
            throws InitException {
        if (cartData instanceof List) {
            List<Data> cart = (List) cartData;


            List<Payment> payments = new LinkedList<>();
            Service s = service == null ? Session.getService() : service;
            // A personal commission found in data replaces the active item's commission. The
            // purchase range is computed only after the session commission is set.
            Commission personal = getPersonalCommission(data);
            if (personal != null) {
                log.info("Set personal commission: " + personal);
                GuiNotifier.notifyProblem("Set personal commission: id=" + personal.getId() + ", name=" + personal.getName() + "->" + StoreHelper.getMainValue(data));
                Session.setCommission(personal);
            } else {
                Session.setCommission(Session.getActiveItem().getCommission());
            }

            Session.calculatePurchaseRange();

            Pack pack = environment.getPack();
            pack.setCommission(Session.getCommission());
            // Unlike the single-payment path, this reads payment params directly, since this
            // method is reached only when they exist with a non-blank key.
            pack.setPrintByOne(scenario.getPaymentParams().isSingleCheck());
            pack.setAllowReturn(scenario.getPaymentParams().isAllowReturn());
            pack.setService(Session.getService());
            for (Data dataItem : cart) {
                Map<String, InputElement> elems = StoreHelper.convert(dataItem.getElements());

                // An item is paid only when its "selected" element is "1" and its "summ" value is
                // not empty. A comma decimal is accepted, e.g. "150,50" becomes 150.5. A
                // zero-value sum skips the item, and an unparsable sum aborts with an
                // InitException.
                if ("1".equals(StoreHelper.getElement2("selected", elems).getValue())) {
                    InputElement sumElement = StoreHelper.getElement2("summ", elems);
                    if (!sumElement.getValue().isEmpty()) {
                        try {
                            Sum sum = createSum(Double.parseDouble(sumElement.getValue().replace(',', '.')));
                            if (sum.isEmpty()) {
                                continue;
                            }

                            Payment payment = new Payment();
                            payment.setOperationSum(sum);

                            Map<String, Object> payData = new HashMap<>();

                            // Later puts win on duplicate keys. With firstParamsContext the item's
                            // own elements override module data, e.g. an "account" in both takes
                            // the item's value. Otherwise module data overrides the item.
                            if (this.scenario.getPaymentParams() != null && this.scenario.getPaymentParams().isFirstParamsContext()) {
                                payData.putAll(data);
                                payData.putAll(elems);
                            } else {
                                payData.putAll(elems);
                                payData.putAll(data);
                            }

                            payment.setData(StoreHelper.clearMulti(payData));

                            payments.add(payment);
                        } catch (NumberFormatException ex) {
                            log.error(ex, ex);
                            throw new InitException("Incorrect value of the sum");
                        }
                    }
                }
            }

            // At least one item must produce a payment, otherwise the whole cart fails.
            if (payments.isEmpty()) {
                throw new InitException("Services are not selected");
            }

            pack.setPayments(payments);
            pack.setOperationSum(operationSum);

            // The sum screen's icon comes from the service image under the skin path, or is
            // cleared when the service has none.
            String img = Session.getService().getImage();
            if (img != null && !img.isEmpty()) {
                sumScreen.setIcon(Locator.getPath("/gui/skin/{name}/img/" + img));
            } else {
                sumScreen.setIcon(null);
            }
            sumScreen.setStyleClass(Session.getService().getStyle());
            try {
                // The sum screen type selects the screen instance. After init, control passes to
                // the save-payment-template module with this module as caller, and screen or init
                // failures exit the module.
                CommonSumScreen css = ScreenStore.getCommonSumScreen(sumScreen.getType());
                css.init(sumScreen, InitModuleHelper.buildScreenInit(environment, data, Session.getService(), Session.getCommission()));
                log.info("Start save pament template");
                environment.getModules().getSavePamentTemplateModule().start(environment, css, this);
            } catch (InitException | ScreenCreateException ex) {
                exit(ex);
            }
        } else {
            throw new InitException("" + cartData + " не является nested data");
        }
    }


    /**
     * Both verification callbacks do nothing in this module.
     */
    @Override
    protected void onSkipVerify() {
    }

    @Override
    protected void onVerifyResult(Map<String, Object> result) {
    }

    /**
     * The merge result replaces the map, so references to the old map no longer see later changes.
     */
    @Override
    protected void mergeData(Map<String, Object> newData) {
        data = ContextHelper.mergeData(data, newData);
    }

    /**
     * Fires "next" on the current screen with no local data; cancelling unlocks the barcode
     * scanner listener.
     */
    @Override
    protected void showNextScreen() {
        screenListener.onAction("next", new HashMap<>(), () -> {
            unlockBarcodeScannerListener();
        });
    }

    @Override
    protected void showCurrentScreen() {
        try {
            showScreen(currentId);
        } catch (InitException ex) {
            showError(ex);
        }
    }

    /**
     * Gives running scenario actions access to the module: screens, dialogs, errors, async tasks,
     * server connector, redirects, hardware, audio and commission calculation.
     */
    private class TerminalEnvironment implements ru.softlogic.input.model.advanced.Environment {

        private static final long serialVersionUID = 1L;
        /**
         * Created once per environment, bound to this module.
         */
        private final HardwareApi hardwareApi;

        public TerminalEnvironment() {
            hardwareApi = new HardwareApi(AdvancedInputModule.this);
        }

        /**
         * Buttons are built in action order, and each index serves as both the button id and the
         * key to the action's type. The default is the index whose type equals the dialog's
         * default action, and it stays 0 if none matches. Example: actions ok and cancel with
         * default "cancel" give default 1 and layout "default_2x".
         */
        @Override
        public void showDialog(DialogAction dialog) {
            log.info("Needs to show dialog: type=" + dialog.getType() + ", timeout=" + dialog.getTimeout() + ", defaultAction=" + dialog.getDefaultAction());
            Map<Integer, String> actionNames = new HashMap<>();
            int defaultAction = 0;
            List<DialogButton> buttons = new LinkedList<>();
            if (dialog.getActionMap() != null && dialog.getActionMap().getActions() != null) {
                int i = 0;
                for (Action action : dialog.getActionMap().getActions()) {
                    actionNames.put(i, action.getType());
                    buttons.add(new DialogButton(action.getTitle(), "", null, i));

                    if (dialog.getDefaultAction().equals(action.getType())) {
                        defaultAction = i;
                    }

                    i++;
                }
            }

            DialogDescriptor descriptor = new DialogDescriptor(
                    dialog.getTitle(), "nn",
                    dialog.getMessage(),
                    "default_" + buttons.size() + "x", "",
                    dialog.getTimeout(), buttons.toArray(new DialogButton[buttons.size()]),
                    defaultAction, null
            );

            // The adapter turns the pressed button id back into an action type for the dialog
            // action.
            Dialog.show(descriptor, new DialogAdapter(actionNames, dialog));
        }

        @Override
        public void showScreen(String nextScreen, Map<String, Object> localData) {
            log.info("Needs to show screen: " + nextScreen);
            data.putAll(localData);

            Map<String, Object> result = new LinkedHashMap<>();
            for (String key : data.keySet()) {
                if (data.get(key) != null) {
                    result.put(key, data.get(key));
                }
            }

            data = result;
            showData();

            try {
                AdvancedInputModule.this.showScreen(nextScreen);
            } catch (InitException ex) {
                showError(ex);
            }
        }

        /**
         * Logs the error, notifies the GUI, then shows the module's exit dialog.
         */
        @Override
        public void showError(Exception ex) {
            log.info("Произошла ошибка при обработке скрипта: " + ex.getMessage());
            GuiNotifier.notifyError("Advanced: " + ex.getMessage(), 900);
            AdvancedInputModule.this.showError(ex);
        }

        /**
         * Each task is wrapped in a new TaskAdapter, which processes it.
         */
        @Override
        public void execute(AsyncTask task) {
            log.info("Требуется выполнение задачи: " + task);
            new TaskAdapter(task).process();
        }

        /**
         * A new adapter around the application connector is made on every call.
         */
        @Override
        public ServerConnector getConnector() {
            return new ConnectorAdapter(FxEnv.getConnector());
        }

        @Override
        public void openService(short serviceId, Map<String, Object> params) {
            _redirect(serviceId, params);
        }

        @Override
        public String getOffer(String fileName) {
            log.info("Try to load offer: " + fileName);
            return "";
        }

        @Override
        public Map<String, String> getPointParams() {
            log.info("Try to get poin params");
            return new HashMap<>();
        }

        /**
         * The identify service's -1 result becomes null, any other operator code is returned
         * boxed.
         */
        @Override
        public Short getOperator(String number) {
            short operator = IdentifyService.getOperator(number);
            return operator == -1 ? null : operator;
        }

        /**
         * Errors reported here are only logged; the module keeps running.
         */
        @Override
        public void handleError(Exception ex) {
            log.error(ex, ex);
        }

        @Override
        public HardwareApi getHardwareApi() {
            return hardwareApi;
        }

        @Override
        public InputElement getValue(String code) {
            return EnvAttributeProcessor.getValue(code);
        }

        /**
         * A new calculator is made on every call.
         */
        @Override
        public AdvancedCommissionCalculator getCommissionCalculator() {
            return new AdvCommissionCalculatorImpl();
        }

        @Override
        public void openUrl(String url, OpenUrlTarget target, MethodType method, String encoding, Map<String, String> params) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public void getCardTrack(int track, CardRequestListener cardRequestListener) {
            throw new UnsupportedOperationException("Not supported yet.");
        }

        @Override
        public void play(String file) {
            AudioPlayerFx.getInstance().play(file);
        }

        @Override
        public void executeCardModuleTask(CardOperation operation, boolean needReject, CardModuleRequestListener cardRequestListener) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }

    /**
     * Logs the failure and shows the error dialog, whose listener exits the module.
     */
    private void showError(Exception ex) {
        log.error(ex, ex);
        log.info("Show error: " + ex.getMessage());
        Dialog.show("module/input/error_exit", new ExitModuleListener(this));
    }

    /**
     * Resolves each user action on the current screen into an action sequence and runs it.
     */
    private class LocalScreenListener extends ComplexScreenListener {

        public LocalScreenListener(InputModule inputModule) {
            super(inputModule);
        }

        @Override
        public void _onAction(String action, Map<String, Object> localData, Runnable cancelListener) {
            log.info("Action: " + action);

            // Stored on the module so _restore can run it before showing the screen again.
            AdvancedInputModule.this.cancelListener = cancelListener;

            showLocalData(localData);
            // Prev and exit actions keep the module's data without local values. Other actions get
            // a merged map passed to the context, and the module's own data field is not replaced
            // here.
            Map<String, Object> mergeData = data;

            // Специальный хак для работы шаблонов
            if (!ActionType.isPrev(action) && !ActionType.isExit(action)) {
                // События "Назад" и "Выйти" обрабатываются другим образом
                mergeData = ContextHelper.mergeData(data, localData);
            }

            // The screen's own actions take priority over navigation actions of the same type; an
            // action found in neither goes to onUnknownAction.
            Action act = currentMap.getActionByType(action);
            if (act == null && currentNavigationMap != null) {
                act = currentNavigationMap.getActionByType(action);
            }
            if (act != null) {
                // The context runs the action's sequence against te with the merged data and the
                // service id.
                ActionContext context = new ActionContext(te, cancelListener, act.getSequence(), mergeData, menuItem.getService().getId());
                context.execute();
            } else {
                onUnknownAction(action, mergeData, cancelListener);
            }
        }
    }

    /**
     * Cancel listener for void screens: it puts back the captured action map and unlocks the
     * scanner before chaining to the earlier listener, if any.
     */
    private class LocalVoidScreenCancelListener implements Runnable {

        private final Runnable prevCancel;
        private final ActionMap prevMap;

        public LocalVoidScreenCancelListener(Runnable prevCancel, ActionMap prevMap) {
            this.prevCancel = prevCancel;
            this.prevMap = prevMap;
        }

        @Override
        public void run() {
            currentMap = prevMap;
            unlockBarcodeScannerListener();
            if (prevCancel != null) {
                prevCancel.run();
            }
        }
    }

    /**
     * Maps the dialog's button id back to the action type recorded in showDialog; an id with no
     * entry passes null to the dialog action.
     */
    private class DialogAdapter implements DialogListener {

        private final Map<Integer, String> actionMap;
        private final DialogAction dialogAction;

        public DialogAdapter(Map<Integer, String> actionMap, DialogAction dialogAction) {
            this.actionMap = actionMap;
            this.dialogAction = dialogAction;
        }

        @Override
        public void onAction(int actionId) {
            log.info("User case: " + actionId);
            String action = actionMap.get(actionId);
            log.info("Mapped action: " + action);
            dialogAction.onSelectAction(action);
        }
    }

    private void showData() {
        log.debug("Data: " + data);
    }

    private void showLocalData(Map<String, Object> localData) {
        log.debug("Local data: " + localData);
    }

    /**
     * A device is checked only when its bit is set in both the features and the check mask. Bit 2
     * needs a working card dispenser, bit 1 a working card reader, and bit 4 a working reader that
     * supports feature 4. Bit 8 adds a webcam loader when one works, but a missing webcam never
     * fails the check. Features 0 returns true with no loaders. Example: features 10 and mask 2
     * check only the dispenser.
     */
    private boolean checkFeatures(Scenario scenario, List<PropertyLoader> loaders) {
        int features = scenario.getFeatures();
        int checkMask = scenario.getCheckFeatures();
        if (features != 0) {
            log.info("Check scenario features, mask=" + BU.toHex(features) + ", check=" + BU.toHex(checkMask));

            CardDispenser cardDispenser = FxEnv.getCardDispenser();
            if (checkFeature(features, checkMask, 2)) {
                if (cardDispenser == null || !cardDispenser.isOperable()) {
                    log.info("Card dispenser is defective or missing");
                    return false;
                } else {
                    loaders.add(new CvdPropertyLoader(cardDispenser));
                }
            }

            CardReader cardReader = FxEnv.getCardReader();
            if (checkFeature(features, checkMask, 1)) {
                if (cardReader == null || !cardReader.isOperable()) {
                    log.info("Card reader is defective or missing");
                    return false;
                } else {
                    loaders.add(new StdPropertyLoader(cardReader));
                }
            }

            // Неисправность веб-камеры не блокирует сценарий
            Webcam webcam = FxEnv.getWebcam();
            if (checkFeature(features, checkMask, 8)) {
                if (webcam == null || !webcam.isOperable()) {
                    log.info("Webcam is defective or missing " + webcam);
                } else {
                    loaders.add(new StdPropertyLoader(webcam));
                }
            }

            if (checkFeature(features, checkMask, 4)) {
                if (cardReader == null || !cardReader.isOperable() || !cardReader.getDescription().isFeatureSupport(4)) {
                    log.info("Smart-card reader is defective or missing");
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Both masks must contain the bit, e.g. features 3, mask 1 and feature 2 give false because
     * the mask lacks bit 2.
     */
    private boolean checkFeature(int features, int checkMask, int feature) {
        return ((features & feature) != 0) && ((checkMask & feature) != 0);
    }
}
