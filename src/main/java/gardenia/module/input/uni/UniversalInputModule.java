/*
 * Drives a service's input dialogue: it loads the service's form, walks the user through its
 * screen sequences (including nested ones picked on a screen), and then either sends a demand
 * request or goes through confirm and verify steps to payment. Every entered value collects in one
 * shared data map, which screens, redirects, verification and the payment pack all read.
 * Navigation state is a stack of snapshots, each a full path of positions from the root sequence
 * down to the current nested one, so stepping back pops one snapshot. _start must run before any
 * other entry point, since it creates that state and loads the form.
 */
package gardenia.module.input.uni;

import gardenia.app.FxEnv;
import gardenia.core.BaseScreenListener;
import gardenia.core.Sequence;
import gardenia.core.cache.CacheManager;
import gardenia.module.Environment;
import gardenia.module.ModuleHelper;
import gardenia.module.Pack;
import gardenia.module.input.BaseInputModule;
import gardenia.module.input.ComplexScreenListener;
import gardenia.module.input.DataRender;
import gardenia.module.input.ExitModuleListener;
import gardenia.module.input.InitModuleHelper;
import gardenia.module.input.InputModule;
import gardenia.module.input.u421acheableAdapter;
import gardenia.module.stage.payment.BackIntent;
import gardenia.session.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import plfx.GuiNotifier;
import plfx.shell2.dialog.Dialog;

import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.StoreHelper;
import ru.softlogic.input.model.advanced.actions.Action;
import ru.softlogic.input.model.advanced.actions.ActionMap;
import ru.softlogic.input.model.field.InitException;
import ru.softlogic.input.model.field.ScreenSequence;
import ru.softlogic.input.model.field.selector.custom.RedirectCustomData;
import ru.softlogic.input.model.field.selector.custom.SequenceCustomData;
import ru.softlogic.input.model.form.Form;
import ru.softlogic.input.model.screen.ActionType;
import ru.softlogic.input.model.screen.ButtonInit;
import ru.softlogic.input.model.screen.description.ConfirmScreenDescription;
import ru.softlogic.input.model.screen.description.ScreenDescription;
import ru.softlogic.parser.uni.FormNotFoundException;
import ru.softlogic.parser.uni.FormStore;
import ru.softlogic.reference.service.Service;
import ru.softlogic.srv.api.oth.Demand;
import ru.softlogic.system.util.PathUtils;

public class UniversalInputModule extends BaseInputModule {

    /**
     * Handles actions from ordinary input screens; the confirm screens get their own listeners
     * instead.
     */
    private final ComplexScreenListener screenListener = new LocalScreenListener(this);
    private Environment environment;
    private Map<String, Object> data;
    private Form form;
    /**
     * Each element is a snapshot of the path shown on one screen, with the innermost sequence on
     * top. Example: a nested sequence opened from root screen 1 gives the snapshot [root@1,
     * nested@0].
     */
    private Stack<Stack<ScreenPos>> states;
    /**
     * Forms are looked up by service code and locale under these two resource directories.
     */
    private final FormStore store = new FormStore(PathUtils.getFilePath("/res/module/input/universal/"), 
            PathUtils.getFilePath("/res/module/input/ds/"));
    /**
     * Counts screens shown along the current path; it feeds the step buttons built by
     * createNaviMap.
     */
    private int currentScreen;

    public UniversalInputModule() {
        // Registers the form store with the cache manager once per module instance.
        CacheManager.add(new u421acheableAdapter(store));
    }

    @Override
    public void _start(Environment environment) {
        this.environment = environment;
        states = new Stack<>();
        screenListener.setEnvironment(environment);
        data = new LinkedHashMap<>();
        try {
            log.info("Start parce forms");
            Service srv = Session.getService();
            Map<String, Object> initData = new HashMap<>();
            initData.putAll(Session.getPointAttributes());
            form = store.getForm(srv.getCode(), Session.getLocale());
            // Form prefill values go in first, and the environment's init data is filled in after
            // them.
            ModuleHelper.prefillStore(form.getPrefillItem(), data);
            ModuleHelper.fillStore(environment.getInitData(), data);
            log.info("Form = " + form);
            currentScreen = 0;
            // With a payment template that skips input, no screen is shown and the module goes
            // straight to payment.
            if (Session.getPaymentTemplateState().isSkipInput()) {
                log.info("Skip input module");
                toPayment();
            } else {
                showNext(form.getScreenSequence());
                log.info("Screen show");
            }
        } catch (InitException | FormNotFoundException ex) {
            exit(ex);
        }
    }

    /**
     * Opens a sequence at its first screen. It extends a copy of the current top snapshot, so the
     * parent positions stay on the path and can resume once the nested sequence ends. The sequence
     * must have at least one screen, or get(0) throws.
     */
    private void showNext(ScreenSequence ss) throws InitException {
        StoreHelper.mergeData(data, ss.getFields());
        Stack<ScreenPos> sses = new Stack<>();
        if (!states.isEmpty()) {
            sses.addAll(states.peek());
        }
        sses.push(new ScreenPos(ss, 0));
        states.push(sses);
        log.debug("Screen: " + ss.getScreens().get(0));
        currentScreen++;
        showScreenSafe(ss.getScreens().get(0));
    }

    /**
     * Advances to the next screen by walking the current path from the innermost sequence outward.
     * Example: with path [root@1 of 3 screens, nested@0 of 1 screen], the nested entry is finished
     * and dropped, then root@1 becomes root@2, and [root@2] is pushed as a new snapshot.
     */
    private void showNext() {
        final Stack<ScreenPos> copy = new Stack<>();
        copy.addAll(states.peek());
        while (!copy.isEmpty()) {
            ScreenPos sp = copy.pop();
            ScreenSequence ss = sp.getSequence();
            if (sp.getIndex() + 1 < ss.getScreens().size()) {
                copy.push(new ScreenPos(sp.getSequence(), sp.getIndex() + 1));
                // Stack.add appends to the top, so this pushes the new snapshot just like push
                // would.
                states.add(copy);
                currentScreen++;
                showScreenSafe(sp.getSequence().getScreens().get(sp.getIndex() + 1));
                return;
            }
        }
        // Reached only when every sequence on the path has no screens left; states still holds the
        // last snapshot, so _restore can show that screen again.
        log.info("Script complete");
        //стадия подтверждения
        if (form.getDemandMessage() != null && !form.getDemandMessage().isEmpty()) {
            toSendRequest();
        } else {
            showConfirm();
        }
    }

    private void showConfirm() {
        // Service flag 1 turns on the confirm screen; without it the collected data goes straight
        // to verification.
        if (Session.getService().isFlagExist(1L)) {
            log.info("Show confirm screen");
            ConfirmScreenDescription sd = new ConfirmScreenDescription();
            // The form's own confirm screen type is used only when it is non-empty; otherwise the
            // description keeps its default type.
            if (form.getConfirmScreen() != null && !form.getConfirmScreen().isEmpty()) {
                sd.setType(form.getConfirmScreen());
            }
            sd.setButtons(InitModuleHelper.createKeyMap());
            sd.setTitle(Session.getService().getName());
            showScreenSafe(sd, data, new ConfirmScreenListener());
        } else {
            startVerify(data);
        }
    }

    @Override
    protected void onSkipVerify() {
        log.info("onSkipVerify");
        toPayment();
    }

    @Override
    protected void onVerifyResult(Map<String, Object> result) {
        StoreHelper.mergeVerifyResult(data, result);

        // Service flag 2048 asks for a second confirmation showing the verified data before
        // payment.
        if (Session.getService().isFlagExist(2048L)) {
            log.info("Show confirm after online verify");
            ConfirmScreenDescription sd = new ConfirmScreenDescription();
            sd.setType("confirm/multiple");
            sd.setButtons(InitModuleHelper.createKeyMap());
            sd.setTitle(Session.getService().getName());
            showScreenSafe(sd, data, new VerifyConfirmScreenListener());
        } else {
            log.info("Skip showing confirm after online verify");
            toPayment();
        }
    }

    /**
     * Drops the current snapshot and shows the top position of the previous one. If no snapshot
     * would remain, the popped one is put back so states is never left empty, and the module is
     * cancelled back to the payment template loading module.
     */
    private void showPrev() {
        Stack<ScreenPos> popValue = states.pop();
        if (!states.empty()) {
            ScreenPos sp = states.peek().peek();
            currentScreen--;
            showScreenSafe(sp.getSequence().getScreens().get(sp.getIndex()));
        } else {
            states.push(popValue);
            cancel(new BackIntent(environment.getModules().getLoadPaymentTemplateModule()));
        }
    }

    private void showScreenSafe(ScreenDescription sd) {
        barcodeScanner = sd.getBarcodeScanner();
        // A barcode string handed in at start is applied only to the first screen that has a
        // scanner, and it is then cleared so it is never applied twice.
        if (barcodeScanner != null && initBarcodeString != null) {
            processInitBarcodeString(initBarcodeString, data);
            initBarcodeString = null;
        }
        // Step buttons are rebuilt for every screen from the current screen count.
        sd.setNavigations(processNavigationMap(createNaviMap()));
        showScreenSafe(sd, data, screenListener);
    }

    @Override
    public void _restore() {
        log.info("Restore input module");
        // Empty states means no screen has been shown yet, so the dialogue starts over from the
        // root sequence.
        if (states.isEmpty()) {
            try {
                showNext(form.getScreenSequence());
            } catch (InitException ex) {
                exit(ex);
            }
        } else {
            ScreenPos sp = states.peek().peek();
            showScreenSafe(sp.getSequence().getScreens().get(sp.getIndex()));
        }
    }

    @Override
    protected void mergeData(Map<String, Object> newData) {
        // A null map is ignored; matching keys in newData overwrite existing entries in data.
        if (newData != null) {
            data.putAll(newData);
        }
    }

    @Override
    protected void showNextScreen() {
        showNext();
    }

    @Override
    protected void showCurrentScreen() {
        // Needs at least one snapshot; on an empty stack peek throws.
        ScreenPos sp = states.peek().peek();
        showScreenSafe(sp.getSequence().getScreens().get(sp.getIndex()));
    }

    private class ConfirmScreenListener extends BaseScreenListener {

        @Override
        public void onAction(String action, Map<String, Object> local, Runnable cancelListener) {
            log.info("Action " + action + " on confirm screen");
            // Stores the screen's cancel callback in the module so later steps can use it.
            UniversalInputModule.this.cancelListener = cancelListener;
            if (ActionType.isNext(action)) {
                startVerify(data);
            } else if (ActionType.isExit(action)) {
                cancel(null);
            } else if (ActionType.isPrev(action)) {
                // Going back from confirmation shows the last input screen again, because states
                // still holds its snapshot.
                _restore();
            } else {
                onUnknownAction(action, data, cancelListener);
            }
        }
    }

    private class VerifyConfirmScreenListener extends BaseScreenListener {

        @Override
        public void onAction(String action, Map<String, Object> data, Runnable cancelListener) {
            log.info("Action " + action + " on confirm screen");
            UniversalInputModule.this.cancelListener = cancelListener;
            if (ActionType.isNext(action)) {
                toPayment();
            } else if (ActionType.isExit(action)) {
                cancel(null);
            } else if (ActionType.isPrev(action)) {
                _restore();
            } else {
                onUnknownAction(action, data, cancelListener);
            }
        }

    }

    private class LocalScreenListener extends ComplexScreenListener {

        public LocalScreenListener(InputModule inputModule) {
            super(inputModule);
        }

        @Override
        public void _onAction(String action, Map<String, Object> local,
                Runnable cancelListener) {
            log.info("action=" + action + ", data=" + local);
            UniversalInputModule.this.cancelListener = cancelListener;
            //проверка на перенаправление
            Object redirect = local.get("#redirect");
            // A redirect copies all of the screen's values into data first, so that "$all" or
            // named redirect params can pick them up.
            if (redirect != null && redirect instanceof RedirectCustomData) {
                log.info("Process redirect");
                data.putAll(local);
                RedirectCustomData redirectData = (RedirectCustomData) redirect;
                _redirect(redirectData.getService(), getRedirectParams(redirectData.getParams()));
            } else {
                //проверка на переход вложенный запрос
                Object sequence = local.remove("#sequence");
                try {
                    if (sequence instanceof SequenceCustomData) {
                        log.info("Process nested data: " + sequence);
                        SequenceCustomData sequenceData = (SequenceCustomData) sequence;
                        ScreenSequence ss = sequenceData.getScreenSequence();
                        List<ScreenDescription> screens = ss.getScreens();
                        // A nested sequence with screens is pushed onto the path. One with no
                        // screens only adds its fields, and the dialogue then advances as on
                        // "next".
                        if (screens != null && !screens.isEmpty()) {
                            data.putAll(local);
                            showNext(ss);
                        } else {
                            data.putAll(local);
                            StoreHelper.mergeData(data, ss.getFields());
                            showNext();
                        }
                    } else {
                        switch (action) {
                            case "next":
                                data.putAll(local);
                                DataRender.dataToStr(data);
                                showNext();
                                break;
                            case "prev":
                                // Unlike the other branches, "prev" does not merge local, so the
                                // values entered on the screen being left are not kept in data.
                                DataRender.dataToStr(data);
                                showPrev();
                                break;
                            case "exit":
                                DataRender.dataToStr(data);
                                cancel(null);
                                break;
                            default:
                                data.putAll(local);
                                DataRender.dataToStr(data);
                                onUnknownAction(action, data, cancelListener);
                                break;
                        }
                    }
                } catch (InitException ex) {
                    // Init failures while opening a nested sequence are shown to the user, and the
                    // current screen stays as it is.
                    GuiNotifier.notifyError(ex);
                }
            }
        }
    }

    private void toSendRequest() {
        log.info("Send demand request");
        int questionId = Sequence.getQuestionId();
        StringBuilder sb = new StringBuilder();
        // Serialises the data as key=value pairs, each ended by a semicolon. Example: elements
        // acc=12 and sum=5 give "acc=12;sum=5;".
        for (InputElement ie : StoreHelper.convert(data)) {
            sb.append(ie.getKey()).append("=").append(ie.getValue()).append(";");
        }

        FxEnv.getConnector().putDemand(new Demand(questionId,
                Session.getService().getId(),
                sb.toString()));
        log.info("Show message");
        // After the demand is queued, a dialog is shown whose listener leaves the module.
        Dialog.show("module/input/universal/demand", new ExitModuleListener(this));
    }

    private void toPayment() {
        log.info("Start payment");
        DataRender.dataToStr(data);
        Pack pack = environment.getPack();
        pack.setAllowReturn(form.getPaymentParams().isAllowReturn());
        pack.setPrintByOne(form.getPaymentParams().isSingleCheck());
        // The form's minimum and maximum limits are resolved against the collected data through
        // getSum.
        pack.setMinSum(getSum(data, form.getMinSumLimit()));
        pack.setMaxSum(getSum(data, form.getMaxSumLimit()));

        // The change number is set only when the form names a key and data holds an element there
        // with a non-empty value.
        if (form.getChangeNumber() != null) {
            InputElement number = (InputElement) data.get(form.getChangeNumber());
            if (number != null) {
                String value = number.getValue();
                if (value != null && !value.isEmpty()) {
                    pack.setChangeNumber(number);
                }
            }
        }

        ScreenDescription ssd = form.getSumDescription();
        _startPayment(environment, ssd, data, getOperationSum(data));
    }

    /**
     * No params, or an empty list, gives an empty map. A single "$all" copies all of data.
     * Otherwise each named key is copied and maps to null when absent. Example: ["acc","sum"]
     * gives {acc: data.acc, sum: data.sum}.
     */
    private Map<String, Object> getRedirectParams(List<String> params) {
        Map<String, Object> map = new HashMap<>();
        if (params != null && !params.isEmpty()) {
            if (params.size() == 1 && "$all".equals(params.get(0))) {
                map.putAll(data);
            } else {
                for (String param : params) {
                    map.put(param, data.get(param));
                }
            }
        }
        return map;
    }

    /**
     * Builds one step action for each screen before the current one. Example: with currentScreen 3
     * you get navi1 "Шаг 1" and navi2 "Шаг 2"; with 1 or less the result is null.
     */
    private ActionMap createNaviMap() {
        List<Action> list = new ArrayList<>();
        for (int i = 1; i < currentScreen; i++) {
            list.add(new Action("navi" + i, "Шаг " + i, "navi" + i));
        }
        return list.isEmpty() ? null : new ActionMap(list);
    }

    /**
     * Turns step actions into buttons keyed by action type, in order, all disabled; a null map
     * stays null.
     */
    private Map<String, ButtonInit> processNavigationMap(ActionMap navigation) {
        if (navigation == null) {
            return null;
        }
        Map<String, ButtonInit> navibuttons = new LinkedHashMap<>();
        for (Action navAction : navigation.getActions()) {
            ButtonInit bi = new ButtonInit(navAction.getTitle(), navAction.isCurent());
            bi.setEnable(false);
            navibuttons.put(navAction.getType(), bi);
        }
        return navibuttons;
    }

}
