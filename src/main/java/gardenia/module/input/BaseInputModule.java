/*
 * Runs the data-entry stage of a payment. It collects form values on screens, optionally checks
 * them online, then builds the pack and opens the sum screen. start logs the session state,
 * registers the module in ModuleStore, reads an optional initial barcode string and hands control
 * to the subclass through _start; restore re-registers after _restore. The environment's pack, the
 * current screen and the barcode scanner are shared by screen display, verification and the card,
 * webcam and barcode callbacks, so start must run first. When the keeper already holds money,
 * cancel and back route to payout instead of leaving the module.
 */
package gardenia.module.input;

import gardenia.app.FxEnv;
import gardenia.app.id.LoggerId;
import gardenia.core.BaseCommissionCalculator;
import gardenia.core.hdw.bvr.oper.NewKeeper2;
import gardenia.core.launcher.Launcher;
import gardenia.core.menu.MenuByServiceIdVisitor;
import gardenia.core.menu.MenuUtils;
import gardenia.core.task.Task;
import gardenia.module.CancelDialogListener;
import gardenia.module.Environment;
import gardenia.module.Intent;
import gardenia.module.ModuleStore;
import gardenia.module.Pack;
import gardenia.module.PackUtility;
import gardenia.module.Payment;
import gardenia.msg.Messages;
import gardenia.session.Session;
import gardenia.utils.FinUtils;
import gardenia.utils.FormatUtils;

import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.embed.swing.SwingFXUtils;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

import plfx.AudioPlayerFx;
import plfx.GuiNotifier;
import plfx.screen.CommonScreen;
import plfx.screen.ScreenCreateException;
import plfx.screen.ScreenInit;
import plfx.screen.ScreenListener;
import plfx.screen.ScreenStore;
import plfx.screen.pay.CommonSumScreen;
import plfx.shell2.dialog.Dialog;
import plfx.util.Locator;

import ru.softlogic.cash.Sum;
import ru.softlogic.hdw.dev.barcode.BarcodeListener;
import ru.softlogic.hdw.dev.crd.CRMsg;
import ru.softlogic.hdw.dev.crd.CardStateListener;
import ru.softlogic.hdw.dev.printer.pos.img.BarcodeParser;
import ru.softlogic.hdw.dev.webcam.WebcamListener;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.StoreHelper;
import ru.softlogic.input.model.TransactionSum;
import ru.softlogic.input.model.advanced.actions.ContextHelper;
import ru.softlogic.input.model.field.InitException;
import ru.softlogic.input.model.field.barcode.BarcodeData;
import ru.softlogic.input.model.field.barcode.BarcodeException;
import ru.softlogic.input.model.field.barcode.BarcodeScanner;
import ru.softlogic.input.model.screen.description.ScreenDescription;
import ru.softlogic.input.model.screen.description.SumScreenDescription;
import ru.softlogic.operation.Operation;
import ru.softlogic.reference.References;
import ru.softlogic.reference.bwlist.PersonalNumber;
import ru.softlogic.reference.bwlist.PersonalNumberType;
import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.menu.MenuItemSchedule;
import ru.softlogic.reference.service.Service;
import ru.softlogic.reference.service.VerifyType;
import ru.softlogic.service.comission.Commission;
import ru.softlogic.service.comission.FeeSum;
import ru.softlogic.srv.api.event.Event;
import ru.softlogic.srv.api.event.EventType;
import ru.softlogic.srv.api.verify.ArgumentType;
import ru.softlogic.srv.api.verify.VerifyDataItem;
import ru.softlogic.srv.api.verify.VerifyResult;
import ru.softlogic.srv.api.verify.VerifyResultType;
import ru.softlogic.srv.connector.ConnectorException;

/**
 * Subclasses supply _start and _restore and may override the hooks called by verification and by
 * the barcode listener (mergeData, showNextScreen, showCurrentScreen, onVerifyResult,
 * onSkipVerify).
 */
public abstract class BaseInputModule extends BaseModule
        implements InputModule, CardStateListener, WebcamListener {

    /**
     * Passed to CancelDialogListener for the verification failure and error dialogs; this class
     * never assigns it.
     */
    protected Runnable cancelListener;
    protected Logger log = LoggerId.PAY;
    /**
     * Set only in start, so cancel, back and the screen methods depend on start having run;
     * change() may replace the pack it holds.
     */
    private Environment env;
    /**
     * Screen last built by showScreen, or null while a screen is being created or after its init
     * failed; card and webcam callbacks forward events only when it is set.
     */
    private CommonScreen current;
    /**
     * Left to subclasses; while it is null, scanned and photographed barcodes are not parsed.
     */
    protected BarcodeScanner barcodeScanner;
    /**
     * Single listener instance, so its lock count is shared by hardware scans and barcodes decoded
     * from webcam photos.
     */
    private final LocalBarcodeScannerListener barcodeListener = new LocalBarcodeScannerListener();
    // Строка для инициализации через параметр!

    protected String initBarcodeString;

    public BaseInputModule() {
        // Gives BaseModule the payment logger that the log field also uses.
        super(LoggerId.PAY);
    }

    /**
     * Получить время неактивности по умолчанию В секундах
     * Для вызова из модулей.
     *
     * Значение: 2 минуты.
     *
     * @return Время неактивности в секундах
     */
    @Override
    public int getInactivityTimeout() {
        return 120;
    }

    /**
     * Тип модуля ввода (2).
     */
    @Override
    public int getType() {
        return 2;
    }

    /**
     * With money in the keeper the pack is turned into a payback through change(); only an empty
     * keeper lets the intent run or the module exit.
     */
    @Override
    public void cancel(Intent intent) {
        Pack pack = env.getPack();
        PackUtility.printPack("On cancel input module", pack);
        if (!Session.getPayEnv().getKeeper().isEmpty()) {
            log.info("Keeper is not empty.");
            change(pack);

        } else {
            _cancel(intent);
        }
    }

    /**
     * Cancels the pack to a pin, converts it to an Operation and sends it to the connector; used
     * when a redirect or payment setup fails after money was inserted.
     */
    private void cancelPack() {
        Pack pack = env.getPack();
        log.info("Cancel operation to cbc");
        PackUtility.cancelPackToPin(pack);
        PackUtility.printPack("Canceled pack:", pack);
        Operation operation = PackUtility.convert(pack);
        log.info("Operation: " + operation);
        FxEnv.getConnector().putOperation(operation);
        log.info("Done");
    }

    @Override
    protected void back() {
        // Tests the keeper's sum rather than the keeper itself (as cancel does), then either pays
        // back or takes the normal back step.
        if (!Session.getPayEnv().getKeeper().getSum().isEmpty()) {
            log.info("Keeper is not empty.");
            log.info("Show manual dialog");
            Pack pack = env.getPack();
            change(pack);
        } else {
            super.back();
        }
    }

    /**
     * A null intent means there is no follow-up action, so the module simply exits.
     */
    private void _cancel(Intent intent) {
        if (intent != null) {
            intent.process();
        } else {
            exit();
        }
    }

    @Override
    public final void start(Environment environment) {
        // Must be stored before _start and before any method that reads env.getPack().
        env = environment;

        log.info("\n");
        log.info("***** SELECT INPUT MODULE *****************************************************");
        log.info(PackUtility.changeAsStr());

        NewKeeper2 k = Session.getPayEnv().getKeeper();

        log.info("Service info");
        log.info("    Service   : " + FormatUtils.srvToString(Session.getService()));
        log.info("    Commission: " + FormatUtils.commToString(Session.getCommission()));
        log.info("    Modules   : " + Session.getService().getModules());
        log.info("    Locale    : " + Session.getLocale());
        log.info("    Keeper    : " + ((k == null || k.isEmpty()) ? "-" : k));
        // Flags print as two hex digits, e.g. a value of 5 becomes "0x05".
        log.info("    Flags     : " + String.format("0x%02x", Session.getActiveItem().getFlags()));
        log.info("    Prn error : " + Session.isPrinterError());
        log.info("Allowed notes and coins:");
        // Type 3 is printed as NOTE and any other type as VIRTUAL; coins below use type 4 for
        // COIN.
        Session.getAllowedNotes().stream()
                .forEach((cu) -> {
                    log.info("    id=" + cu.getId()
                            + ", " + (cu.getType() == 3 ? "NOTE" : "VIRTUAL")
                            + ", " + cu.getNominal());
                });
        Session.getAllowedCoins().stream()
                .forEach((cu) -> {
                    log.info("    id=" + cu.getId()
                            + ", " + (cu.getType() == 4 ? "COIN" : "VIRTUAL")
                            + ", " + cu.getNominal());
                });
        if (Session.getActiveItem().getSchedules() != null) {
            log.info("Menu item schedule:");
            for (MenuItemSchedule schedules : Session.getActiveItem().getSchedules()) {
                log.info("    " + schedules);
            }
        }
        log.info("    Changes   : " + Messages.getChangeFlags(Session.getService().getChangeType()));

        // Registers this module so ModuleStore refers to it while it runs; restore repeats this.
        ModuleStore.setModule(this);

        //Установка строки для конвертации из параметров запуска
        Map<String, Object> envInitData = environment.getInitData();
        // Only a String under "barcode" is taken; any other type or a missing key leaves
        // initBarcodeString unchanged.
        if (envInitData != null) {
            Object envBarcode = envInitData.get("barcode");
            if (envBarcode instanceof String) {
                initBarcodeString = (String) envBarcode;
            }
        }

        // Subclass work starts last, after env, registration and the initial barcode string are in
        // place.
        _start(environment);
    }

    @Override
    public void restore() {
        // Subclass state is restored first, then the module is registered again.
        _restore();
        ModuleStore.setModule(this);
    }

    /**
     * Обработчик перенаправления с внешнего модуля.
     * @param serviceId Идентификатор целевого сервиса
     * @param params Дополнительные параметры, полученные от внешнего модуля
     */
    protected void _redirect(final short serviceId, final Map<String, Object> params) {
        log.info("Requested redirect to service: " + serviceId);
        // The visitor walks the menu and keeps the item for the given service id, or null.
        MenuByServiceIdVisitor mbsiv = new MenuByServiceIdVisitor(serviceId);
        MenuUtils.processMenu(mbsiv);
        MenuItem mi = mbsiv.getMenuItem();
        // An item disabled by its schedule is treated the same as a missing one.
        if (mi != null && !mi.isDisableOnSchedule()) {
            log.info("Found service: " + mi.getService().getName());

            NewKeeper2 k = Session.getPayEnv().getKeeper();
            log.info("Redirect with keeper: " + k);
            String curCurrency = Session.getService().getInCurrency();
            // Money can only follow the redirect when both services accept the same input
            // currency; the keeper is passed to Launcher.open on the FX thread.
            if (curCurrency.equals(mi.getService().getInCurrency())) {
                Platform.runLater(() -> Launcher.open(mi, params, k));
            } else {
                // On a currency mismatch any inserted money is cancelled to a pin before the
                // dialog and exit.
                if (!k.isEmpty()) {
                    cancelPack();
                }
                log.error("Redirect is impossible. "
                        + "Currencies of services do not match");
                GuiNotifier.notifyProblemOnce("Redirect is impossible. "
                        + "Currencies of services do not match. "
                        + "Service 'source': " + Session.getService().getId()
                        + "-> service 'destination': " + serviceId);
                Dialog.show("module/input/redirect_not_found");
                exit();
            }
        } else {
            log.error("Menu item is not found");
            GuiNotifier.notifyProblemOnce("Redirect is not found to srv-id: "
                    + serviceId + ", from " + Session.getService().getId());
            Dialog.show("module/input/redirect_not_found");
            exit();
        }
    }

    /**
     * Same as the four-argument form with no operation sum.
     */
    protected void _startPayment(Environment environment, SumScreenDescription ssd,
            Map<String, Object> data) {

        _startPayment(environment, ssd, data, null);
    }

    /**
     * Builds one Payment from the data, picks the commission, resets the pack to hold only that
     * payment, styles and initialises the sum screen, then hands control to the save-template
     * module.
     */
    protected void _startPayment(Environment environment, ScreenDescription ssd,
            Map<String, Object> data, Sum oper) {

        log.info("Pre-payment actions");

        Payment payment = new Payment();
        payment.setData(data);

        // A white-list number in the form overrides the commission; otherwise the active menu
        // item's commission is restored, so a personal commission from an earlier pass does not
        // stay in the session.
        Commission personal = getPersonalCommission(data);
        if (personal != null) {
            log.info("Set personal commission: " + personal);
            GuiNotifier.notifyProblem("Set personal commission: id=" + personal.getId()
                    + ", name=" + personal.getName()
                    + "->" + StoreHelper.getMainValue(data));

            Session.setCommission(personal);
        } else {
            Session.setCommission(Session.getActiveItem().getCommission());
        }

        Pack pack = env.getPack();
        // Clearing first keeps exactly one payment in the pack, even when this method runs again.
        pack.getPayments().clear();
        pack.setOperationSum(oper);
        pack.getPayments().add(payment);
        pack.setCommission(Session.getCommission());

        pack.setService(Session.getService());
        pack.setServiceType(Session.getServiceType());

        String img = Session.getService().getImage();
        // The service image is resolved under the skin's img folder; a null or empty name clears
        // the icon.
        if (img != null && !img.isEmpty()) {
             ssd.setIcon(Locator.getPath("/gui/skin/{name}/img/"+img)) ;
        } else {
            ssd.setIcon(null);
         }
        ssd.setStyleClass(Session.getService().getStyle());

        // The description is stored in the session before the screen is built from it.
        Session.setScreenDescription(ssd);

        try {
            CommonSumScreen css
                    = ScreenStore.getCommonSumScreen(ssd.getType());
            ScreenInit si = InitModuleHelper.buildScreenInit(
                    environment, data, Session.getService(), Session.getCommission());
            css.init(ssd, si);

            // Copies selected model values and the fake-commission flag into the session once the
            // screen init is built.
            saveAttributeInSession(ssd, si);

            log.info("Start save pament template");
            // This module is passed along, so the save-template module receives the initialised
            // screen and a reference back here.
            environment.getModules()
                    .getSavePamentTemplateModule().start(environment, css, this);

        } catch (InitException
                | ScreenCreateException
                | IllegalArgumentException ex) {
            // On a failed screen setup, money already inserted is cancelled to a pin before the
            // module exits with the error.
            if (!Session.getPayEnv().getKeeper().isEmpty()) {
                cancelPack();
            }
            exit(ex);
        }
    }

    /**
     * Each entry maps a store key to a bean property path read from env, e.g. key "acc" with path
     * "a.b" stores env.getA().getB() as an InputElement with an empty title. A null or empty map,
     * or a null store, does nothing.
     */
    protected void prefillStore(Map<String, String> items, Map<String, Object> store) {
        if (items == null || items.isEmpty()) {
            return;
        }
        if (store == null) {
            return;
        }
        for (Map.Entry<String, String> entry : items.entrySet()) {
            try {
                // A null property value throws a NullPointerException here, caught below as a
                // RuntimeException; that entry is reported and the loop goes on.
                String v = PropertyUtils.getProperty(env, entry.getValue()).toString();
                log.info("Add value: " + entry.getValue() + "->" + entry.getKey() + ", result: " + v);
                store.put(entry.getKey(), new InputElement(entry.getKey(), "", v));
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException
                    | RuntimeException ex) {
                GuiNotifier.notifyProblem("Prefill error: " + entry.getValue() + "->" + entry.getKey()
                        + ", result: " + ex.getMessage());
                log.error("Prefill error", ex);
            }
        }
    }

    /**
     * Отображение экрана с предзаполнением.
     */
    public void showScreen(ScreenDescription sd,
            Map<String, Object> data, ScreenListener sl)
            throws ScreenCreateException, InitException {

        log.info("------ Show screen: " + sd.getType() + ", title=" + sd.getTitle());

        // Cleared first so that if the screen cannot be obtained, callbacks see no screen rather
        // than the previous one.
        current = null;

        try {
            current = ScreenStore.getCommonScreen(sd.getType());
            log.debug("Process message templates");
            current.setListener(sl);
            log.debug("Init screen");
            Session.setScreenDescription(sd);
            // Открываем получение 
            unlockBarcodeScannerListener();
            current.init(sd, InitModuleHelper.buildScreenInit(env, data));
            log.debug("Show screen");
            FxEnv.showScreen(current);
            // The sound plays only after the screen is shown.
            if (sd.getSound() != null) {
                AudioPlayerFx.getInstance().play(sd.getSound());
            }
            log.debug("Complete");

        } catch (InitException ex) {
            // A screen whose init failed is dropped before the exception propagates;
            // ScreenCreateException also propagates, with current still null.
            current = null;
            throw ex;
        }

    }

    public void showScreenSafe(ScreenDescription sd, ScreenListener sl) {
        // Uses a new empty data map.
        showScreenSafe(sd, new HashMap(), sl);
    }

    /**
     * Applies the service icon and style, then shows the screen; failures end the module through
     * exit instead of being thrown.
     */
    public void showScreenSafe(ScreenDescription sd,
            Map<String, Object> data, ScreenListener sl) {
        String icon = Session.getService().getImage();
        String styleClass = Session.getService().getStyle();
        if (icon != null && !icon.isEmpty()) {
            sd.setIcon(Locator.getPath("/gui/skin/{name}/img/" + icon));
        } else {
            sd.setIcon(null);
        }
        sd.setStyleClass(styleClass);
        try {
            showScreen(sd, data, sl);
        } catch (InitException | ScreenCreateException ex) {
            log.error("Error on show screen " + sd.getType(), ex);
            exit(ex);
        }
    }

    /**
     * Returns the commission of the first white-list number whose service matches the current
     * service (any service when none is set) and whose number equals the value of an InputElement
     * in the form. E.g. a white entry "123" for service 7, current service 7, a form field with
     * value "123" gives that entry's commission. Null form, no numbers or no match give null.
     */
    public Commission getPersonalCommission(Map<String, Object> form) {

        if (form == null) {
            return null;
        }

        Service s = Session.getService();
        Short sid = s != null ? s.getId() : null;

        PersonalNumber[] numbers = References.getPersonalNumbers();
        if (numbers != null) {
            for (PersonalNumber pn : numbers) {
                if (pn.getType() == PersonalNumberType.White
                        && (sid == null || sid.shortValue() == pn.getService())) {
                    for (Map.Entry<String, Object> entry : form.entrySet()) {
                        if (entry.getValue() instanceof InputElement) {
                            InputElement ie = (InputElement) entry.getValue();
                            if (pn.getNumber().equals(ie.getValue())) {
                                return pn.getCommission();
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    public void notifyUnknownNumber(String number) {
        // Reports the number as a NumberFault event whose text is "<service name>: <number>".
        FxEnv.getConnector().sendEvent(new Event[]{
            new Event(EventType.NumberFault, Session.getService().getName() + ": " + number)
        });
    }

    /**
     * Uses the personal commission when the form matches a white-list number, otherwise the
     * session commission.
     */
    protected void startVerify(Map<String, Object> data, boolean force) {
        log.info("Start verify");
        Service s = Session.getService();
        VerifyType verifyType = s.getVerifyType();
        MenuItem mi = Session.getActiveItem();
        Commission comm = getPersonalCommission(data);
        if (comm == null) {
            comm = Session.getCommission();
        }
        log.info("Verify type: " + verifyType);
        // Online checking runs when forced, for Verify and HalfOnline, or for Optional when the
        // active menu item has flag 4; anything else goes to onSkipVerify.
        if (force || verifyType == VerifyType.Verify || verifyType == VerifyType.HalfOnline
                || (verifyType == VerifyType.Optional && mi.hasFlag(4))) {
            new VerifyTask(s, comm, data, s.getVerifyType()).process();
        } else {
            onSkipVerify();
        }
    }

    protected void startVerify(Map<String, Object> data) {
        // Not forced, so the service's verify type decides.
        startVerify(data, false);
    }

    /**
     * Default only logs; subclasses that skip verification continue their flow here.
     */
    protected void onSkipVerify() {
        log.error("Skip verify");
    }

    /**
     * Default only logs; receives the In and InOut values returned by a successful check.
     */
    protected void onVerifyResult(Map<String, Object> result) {
        log.error("Verify result: " + result);
    }

    /**
     * Runs one online verification through Task.process: execute sends the request, then onResult
     * or onError shows the outcome.
     */
    private class VerifyTask extends Task {

        private final Service service;
        private final Commission commission;
        private final Map<String, Object> data;
        private final VerifyType verifyType;

        public VerifyTask(Service service, Commission commission, Map<String, Object> data, VerifyType verifyType) {
            this.service = service;
            this.commission = commission;
            this.data = data;
            this.verifyType = verifyType;
        }

        @Override
        protected String getWaitId() {
            return "network.request";
        }

        @Override
        protected Object execute() throws Exception {
            log.info("Make online request");

            // The form sent is StoreHelper.convertDep's string map of the entered data.
            Map<String, String> form = StoreHelper.convertDep(data);
            // With a "#sum" entry the request also carries the purchase sum and the commission,
            // computed as calculate(sum) minus sum and floored at zero. E.g. 10000 with a
            // calculated 10150 sends Sumpurchase "10000" and Commission "150".
            Sum operSum = getOperationSum(data);
            if (operSum != null) {
                Sum reqSum = BaseCommissionCalculator.calculate(operSum, commission);
                Sum comm = reqSum.sub(operSum);
                if (comm.getValue() < 0) {
                    comm = FinUtils.createVoidSum();
                }
                form.put("Sumpurchase", String.valueOf(operSum.getValue()));
                form.put("Commission", String.valueOf(comm.getValue()));
            }

            log.info("Data: " + data);
            log.info("Form: " + form);

            try {
                VerifyResult vr = FxEnv.getConnector().verify(Session.getService(), form);

                // In HalfOnline mode a provider answer error counts as Ok, so the payment goes on
                // without a provider answer.
                if (verifyType == VerifyType.HalfOnline
                        && vr.getResultType() == VerifyResultType.ProviderAnswerError) {
                    return new VerifyResult(VerifyResultType.Ok);
                } else {
                    return vr;
                }
            } catch (ConnectorException ex) {
                // HalfOnline also treats a connector failure as Ok; other modes rethrow, which
                // leads to onError.
                if (verifyType == VerifyType.HalfOnline) {
                    return new VerifyResult(VerifyResultType.Ok);
                } else {
                    throw ex;
                }
            }
        }

        @Override
        protected void onResult(Object object) {
            log.info("Result: " + object);
            // On success, In and InOut items become InputElements (null flags become 0) and the
            // purchase sum goes under "#sum". Both are added only when the result has items, so
            // onVerifyResult may get an empty map.
            Map<String, Object> resData = new HashMap<>();
            VerifyResult result = (VerifyResult) object;
            if (result.getResultType() == VerifyResultType.Ok) {
                if (result.getDataItems() != null && result.getDataItems().length > 0) {
                    for (VerifyDataItem vdi : result.getDataItems()) {
                        if (ArgumentType.In.equals(vdi.getType())
                                || ArgumentType.InOut.equals(vdi.getType())) {
                            int flags = vdi.getFlags() == null ? 0 : vdi.getFlags().intValue();
                            resData.put(vdi.getKey(), new InputElement(vdi.getKey(),
                                    vdi.getKeyTitle(), vdi.getValue(),
                                    vdi.getValueTitle(),
                                    flags));
                        }
                    }
                    if (result.getSumPurchase() != null) {
                        resData.put("#sum", result.getSumPurchase());
                    }
                    log.info("Result data: " + resData);
                }
                onVerifyResult(resData);
            } else {
                // On failure the first item's value title, or its value if the title is null, is
                // stored as "ver_result" for the dialog. The dialog id is the lower-cased result
                // type, e.g. ProviderAnswerError opens
                // "module/input/verify_result_provideranswererror".
                if (result.getDataItems() != null && result.getDataItems().length > 0) {
                    VerifyDataItem di = result.getDataItems()[0];
                    Session.setItem("ver_result", di.getValueTitle() != null
                            ? di.getValueTitle() : di.getValue());
                }
                Dialog.show("module/input/verify_result_" + result.getResultType().name().toLowerCase(),
                        new CancelDialogListener(cancelListener));
            }
        }

        @Override
        protected void onError(Exception ex) {
            // Any request failure that reaches here shows the generic verify error dialog with the
            // cancel listener.
            log.info("Error on online request:", ex);
            Dialog.show("module/input/verify_error", new CancelDialogListener(cancelListener));
        }

        @Override
        public String toString() {
            return "VerifyTask{" + '}';
        }

    }

    /**
     * Called at the end of start, after env is set and the module is registered.
     */
    protected abstract void _start(Environment env);

    /**
     * Called by restore before the module registers itself again.
     */
    protected abstract void _restore();

    /**
     * Called by the barcode listener with the parsed elements; the default ignores them.
     */
    protected void mergeData(Map<String, Object> data) {
        log.info("This input module does not have implementation of mergeData method");
    }

    /**
     * Called after a parsed barcode when the scanner is not set to refresh.
     */
    protected void showNextScreen() {
        log.info("This input module does not have implementation of"
                + " showNextScreen method");
    }

    /**
     * Called after a parsed barcode when the scanner is set to refresh.
     */
    protected void showCurrentScreen() {
        log.info("This input module does not have implementation of"
                + " showCurrentScreen method");
    }

    /**
     * Открывает возможность получения сканиру
     */
    protected void unlockBarcodeScannerListener() {
        // Lets the next barcode through; called by showScreen and after the barcode failure
        // dialog.
        barcodeListener.unlock();
    }

    /**
     * Processes only the first barcode after each unlock. Counting runs under obj so concurrent
     * calls agree: after unlock the count is 0, the first scan makes it 1 and is parsed, a second
     * scan makes it 2 and is skipped with a warning. A successful parse leaves the lock closed
     * until the next showScreen.
     */
    private class LocalBarcodeScannerListener implements BarcodeListener {

        private final Object obj = new Object();
        private volatile int lock;

        @Override
        public void onBarcode(final String barcode) {
            log.info("Received barcode: " + barcode);
            synchronized (obj) {
                lock++;
                // Scans are counted even when no scanner is set, so they also close the lock.
                if (lock == 1) {
                    if (barcodeScanner != null) {
                        log.info("Try to parce:");
                        try {
                            BarcodeData bd = barcodeScanner.getParser().parse(barcode);
                            log.info("Result: " + bd);
                            mergeData(StoreHelper.convertObj(bd.getElements()));
                            // The scanner's on-success setting chooses between redrawing the
                            // current screen and moving to the next one.
                            if (BarcodeScanner.isRefresh(barcodeScanner.getOnSuccess())) {
                                log.info("Refresh");
                                showCurrentScreen();
                            } else {
                                log.info("Goto next");
                                showNextScreen();
                            }
                        } catch (BarcodeException be) {
                            // Данный сценарии была включена ошибка для этого штрих-кода
                            if (barcodeScanner.isShowError()) {
                                // Any action on the failure dialog reopens the lock so the user
                                // can scan again; without the dialog the lock stays closed until
                                // the next screen.
                                Dialog.show("module/input/barcode_failure",
                                        (actionId) -> {
                                            unlock();
                                        });
                            }
                            log.error("Error on process barcode", be);
                        }
                    } else {
                        log.info("Parser is missing");
                    }
                } else {
                    log.warn("Lock count: " + lock + ". Last barcode is not process, skip parce");
                }
            }
        }

        public void unlock() {
            // A plain write to the volatile counter outside obj; it reopens the listener for the
            // next barcode.
            lock = 0;
        }
    }

    @Override
    public BarcodeListener getBarcodeScannerListener() {
        return barcodeListener;
    }

    /**
     * The subclass hook sees every state first; only state 2 is passed to the current screen, as
     * Event(0) on the FX thread.
     */
    public void onCardState(int cardState) {
        log.info("Card state is change: " + CRMsg.getCardState(cardState));

        _onCardState(cardState);

        if (cardState == 2) {
            if (current != null) {
                log.info("Notify screen");
                Platform.runLater(() -> {
                    current.onEvent(new ru.softlogic.input.model.screen.Event(0));
                });
            } else {
                log.info("Screen is null, skip");
            }
        }
    }

    /**
     * @param cardState Data which describes the state of the card sent as a
     * number of logical or operation
     */
    protected void _onCardState(int cardState) {
    }

    @Override
    public void onError() {
        if (current != null && current.getWebcamListener() != null) {
            Platform.runLater(() -> {
                current.getWebcamListener().onError();
            });
        }
    }

    @Override
    public void onPhoto(BufferedImage bi) {
        if (current != null) {
            if (current.getWebcamListener() != null) {

                Platform.runLater(() -> {
                    current.getWebcamListener()
                            .onImage(SwingFXUtils.toFXImage(bi, null));
                });

                // Запуск распознания если есть сканер
                if (barcodeScanner != null) {
                    try {
                        List<String> codes;
                        codes = BarcodeParser.parseBarcode(bi, null, false);
                        Platform.runLater(
                                () -> {
                                    barcodeListener.onBarcode(codes.iterator().next());
                                });
                    } catch (ru.softlogic.hdw.dev.printer.pos.img.BarcodeException e) {
                        // Пропускаем
                    }
                }
            }
        }

    }

    /**
     * Разрешено ли перенаправление из модуля ввода.
     *
     * @return true, если кипер пуст
     */
    @Override
    public boolean canRedirect() {
        // Redirects are allowed only while the keeper holds no money.
        LoggerId.PAY.info("Request for permission to redirect from InputModule");
        return Session.getPayEnv().getKeeper().isEmpty();
    }

    private void change(Pack pack) {
        // Without a sum result the module's pack is replaced by a copy of the session pack that
        // keeps the change date, and the keeper's out sum is reset to zero.
        if (pack.getSumResult() == null) {
            Pack nPack = new Pack(Session.getPayEnv().getPack());
            nPack.setChangeDate(pack.getChangeDate());
            pack = nPack;
            env.setPack(pack);
            NewKeeper2 kpr = Session.getPayEnv().getKeeper();
            kpr.setSumOut(FinUtils.createVoidSum());
        }

        // After cancelling, the pack is given payment type 2 and payback type 0 and the payout
        // module takes over.
        PackUtility.cancelPack(pack);
        Session.getPaymentEndingState().setCancel(true);
        env.getPack().setPaymentType(2);
        env.getPack().setPaybackType(0);
        env.getModules().getBeforePayoutModule().startPayout(env);

    }

    /**
     * Copies RealCurs, FakeCurs and tax-info into the session as real_curs, fake_curs and tax_info
     * when they are InputElements. show_fake_comm is true only for screen types ending in "fake",
     * e.g. "sum_fake".
     */
    private void saveAttributeInSession(ScreenDescription ssd, ScreenInit si) {
        // Сохранение аттрибутов в сесиию
        if (!si.getModelEnvironment().getData().isEmpty()) {
            Map<String, Object> d = si.getModelEnvironment().getData();
            addInputIlement(d, "real_curs", "RealCurs");
            addInputIlement(d, "fake_curs", "FakeCurs");
            addInputIlement(d, "tax_info", "tax-info");
        }
        if (ssd != null) {
            if (ssd.getType() != null && ssd.getType().endsWith("fake")) {
                Session.setItem("show_fake_comm", true);
            } else {
                Session.setItem("show_fake_comm", false);
            }
        }
    }

    /**
     * Values that are missing or are not InputElements are skipped.
     */
    private void addInputIlement(Map<String, Object> d, String item, String key) {
        Object obj = d.get(key);
        if (obj instanceof InputElement) {
            InputElement ie = (InputElement) obj;
            Session.setItem(item, ie);
        }
    }

    protected Sum createSum(int value) {
        // The value is already in minor units.
        return new Sum(value, Session.getInCurrency());
    }

    protected Sum createSum(double value) {
        // Major units are scaled by 100 and rounded, so 12.34 becomes 1234.
        return new Sum((int) Math.round(value * 100d), Session.getInCurrency());
    }

    protected Sum getOperationSum(Map<String, Object> data) {
        // Reads the "#sum" entry, the key that the verify result also uses for the purchase sum.
        return getSum(data, "#sum");
    }

    /**
     * A TransactionSum uses its value; an InputElement must be digits with at most two decimals,
     * e.g. "150.5" gives 15050 while "1,50" is logged and gives null; a Sum is returned as is. A
     * null key or any other type gives null.
     */
    protected Sum getSum(Map<String, Object> data, String key) {
        Sum sum = null;
        if (key != null) {
            Object obj = data.get(key);
            if (obj instanceof TransactionSum) {
                TransactionSum ts = (TransactionSum) obj;
                sum = new Sum(ts.getSum(), Session.getInCurrency());
            } else if (obj instanceof InputElement) {
                InputElement ie = (InputElement) obj;
                if (ie.getValue().matches("^\\d+(\\.\\d{0,2})?")) { // XX.YY
                    sum = createSum(Double.parseDouble(ie.getValue()));
                } else {
                    log.error("Wrong sum format: " + ie.getValue());
                }
            } else if (obj instanceof Sum) {
                sum = (Sum) obj;
            }
        }
        return sum;
    }

    /**
     * Copies an input-model FeeSum into a service FeeSum; any other value or a missing key gives
     * null.
     */
    protected FeeSum getFeeSum(Map<String, Object> data, String key) {
        FeeSum fs = null;
        Object obj = data.get(key);
        if (obj instanceof ru.softlogic.input.model.FeeSum) {
            ru.softlogic.input.model.FeeSum fsi = (ru.softlogic.input.model.FeeSum) obj;
            fs = new FeeSum(fsi.getFee(), fsi.getFeeName(), fsi.getFeePercent());
            log.info("Set provider fee: " + fs);
        }
        return fs;
    }

    /**
     * Needs barcodeScanner to be set; parsed elements are added to data, overwriting equal keys,
     * and a parse failure is logged and leaves data unchanged.
     */
    protected void processInitBarcodeString(String initString, Map<String, Object> data) {
        try {
            BarcodeData parse = barcodeScanner.getParser().parse(initString);
            Map<String, InputElement> convert = ContextHelper.convert(parse.getElements());
            data.putAll(convert);
        } catch (BarcodeException ex) {
            log.warn(ex, ex);
        }
    }

    /**
     * Обработка неизвестного действия сценария.
     */
    protected void onUnknownAction(String action, Map<String, Object> data, Runnable cancelListener) {
        // Default ends the module with an error naming the action; data and the listener are not
        // used here.
        exit(new IllegalArgumentException("Unknown action: " + action));
    }
}
