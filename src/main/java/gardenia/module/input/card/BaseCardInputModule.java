/*
 * Runs a card-reader session for an input module on the JavaFX thread and turns card-module
 * callbacks into screens and dialogs. _start runs CreateSession in the background, which opens a
 * session and keeps the card and bank modules; its result schedules _confirm, whose
 * ConfirmListener calls the subclass's _startOperation on Next. From then on the card module
 * drives the UI through onEvent, onSelectItem, onInputForm, onBalance and onDialog, each of which
 * first hops onto the FX thread. The inherited cancelListener holds the pending abort callback of
 * whatever is on screen, and cancel, exit and the listeners run it at most once and then clear it.
 */
package gardenia.module.input.card;

import gardenia.app.FxEnv;
import gardenia.core.BaseScreenListener;
import gardenia.core.hdw.prt.CustomPrinterJob;
import gardenia.core.task.Task;
import gardenia.module.CancelDialogListener;
import gardenia.module.Environment;
import gardenia.module.Intent;
import gardenia.module.card.CardModuleHandler;
import gardenia.module.input.BaseInputModule;
import gardenia.module.input.InitModuleHelper;
import gardenia.session.Session;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.application.Platform;

import plfx.screen.ScreenCreateException;
import plfx.screen.ScreenStore;
import plfx.shell2.dialog.Dialog;
import plfx.shell2.wait.WaitControl;
import plfx.shell2.wait.WaitModule;

import ru.softlogic.cards.v2.connector.model.AccountInfo;
import ru.softlogic.cards.v2.connector.model.Amount;
import ru.softlogic.cards.v2.connector.model.AmountType;
import ru.softlogic.cards.v2.connector.model.OperationBalanceResult;
import ru.softlogic.cards.v2.model.BankModuleError;
import ru.softlogic.cards.v2.model.CardModuleError;
import ru.softlogic.cards.v2.module.BankModule;
import ru.softlogic.cards.v2.module.CardInfo;
import ru.softlogic.cards.v2.module.CardModule;
import ru.softlogic.cards.v2.module.CashRequireListener;
import ru.softlogic.cards.v2.module.DialogListener;
import ru.softlogic.cards.v2.module.InputFormListener;
import ru.softlogic.cards.v2.module.SelectItemListener;
import ru.softlogic.cards.v2.module.UserInterfaceEvent;
import ru.softlogic.cards.v2.module.UserInterfaceEventListener;
import ru.softlogic.cash.Sum;
import ru.softlogic.input.model.StoreHelper;
import ru.softlogic.input.model.field.FieldSequence;
import ru.softlogic.input.model.field.IdentityField;
import ru.softlogic.input.model.field.InitException;
import ru.softlogic.input.model.field.selector.SelectorField;
import ru.softlogic.input.model.field.selector.SelectorItem;
import ru.softlogic.input.model.field.selector.StaticStore;
import ru.softlogic.input.model.form.Form;
import ru.softlogic.input.model.screen.ActionType;
import ru.softlogic.input.model.screen.description.InfoScreenDescription;
import ru.softlogic.input.model.screen.description.ScreenDescription;
import ru.softlogic.input.model.screen.description.UniScreenDescription;
import ru.softlogic.parser.ParseException;
import ru.softlogic.parser.uni.Parser;
import ru.softlogic.system.util.PathUtils;

public abstract class BaseCardInputModule extends BaseInputModule implements UserInterfaceEventListener {

    /**
     * Key under which the selector field is registered, so the selector screen's result is read
     * from this id.
     */
    private static final String SELECTOR_ITEMS = "items";
    /**
     * Key of the single-entry custom-data map attached to each selector item; SelectorListener
     * reads the chosen value back with the same key.
     */
    private static final String SELECTOR_DATA = "data";

    protected Environment env;
    /**
     * Set by CreateSession from the opened session; null until that task has succeeded, so
     * subclasses may use it only from _startOperation onward.
     */
    protected CardModule cm;
    /**
     * Bank module of the opened session; CreateSession fails the start if it is absent, so it is
     * non-null whenever cm is.
     */
    protected BankModule bm;

    /**
     * Taken once when the module is constructed, from the card module handler.
     */
    protected WaitModule waitModule = FxEnv.getCardModuleHandler().getWaitModule();
    /**
     * Control of the wait overlay currently shown, or null when none is; showWait replaces it and
     * hideWait closes and clears it.
     */
    protected WaitControl waitControl;

    protected InfoScreenDescription infoDesc = new InfoScreenDescription("card/info");
    protected InfoScreenDescription balanceDesc = new InfoScreenDescription("card/balance");
    protected InfoScreenDescription pinReqDesc;
    protected InfoScreenDescription cardReqDesc = new InfoScreenDescription("card/wait");
    protected InfoScreenDescription cardDepositDesc;

    {
        // Instance initializer; runs in textual order with the field initializers above, so both
        // descriptions exist before any method can use them.
        pinReqDesc = new InfoScreenDescription("card/pin");
        cardDepositDesc = new InfoScreenDescription("card/deposit");
    }

    @Override
    protected void _start(Environment env) {
        // Stored before the session task starts, so the background work and later callbacks see
        // this environment.
        this.env = env;
        // создание сессии
        log.info("* STEP 1. Creating card module session ");
        new CreateSession().process();
    }

    protected void _confirm() {
        log.info("* STEP 2. Show confirm ");
        try {
            // Confirm screen content is an image tag pointing to the card-reader picture, resolved
            // to a URL path at show time.
            infoDesc.setInfo("<img src=\"" + PathUtils.getUrlPath("/res/module/input/card/res/cardreader.png") + "\"/>");
            showScreen(infoDesc, Collections.emptyMap(),
                    new ConfirmListener());
        } catch (ScreenCreateException | InitException ex) {
            exit(ex);
        }
    }


    protected abstract void _startOperation();

    @Override
    public void exit(Exception ex) {
        // Error exit: the pending cancel callback runs once and is cleared so a later cancel does
        // not repeat it; on dismissal, SessionClose runs the no-argument exit and then closes the
        // session.
        log.info("Finish module with error: ", ex);
        Platform.runLater(() -> {
            if (cancelListener != null) {
                cancelListener.run();
                cancelListener = null;
            }
            Dialog.show("module/input/error_exit", new SessionClose(this::exit));
        });
    }

    public void exit(CardModuleError cme, String message) {
        Platform.runLater(() -> {
            // User cancellation gets its own dialog with no message; every other card error stores
            // the message under card_error_msg before the generic error dialog is shown.
            if (cme == CardModuleError.ERROR_USER_CANCEL) {
                log.info("Operation canceled by user, show dialog");
                Dialog.show("module/card/error_cancel_user", new SessionClose(null));
            } else {
                log.info("Show dialog with message = " + message);
                // A null or whitespace-only message stores null, so no stale text from an earlier
                // error survives; otherwise the message is looked up through
                // CardModuleHandler.getMessage.
                if (message == null || message.trim().isEmpty()) {
                    Session.setItem("card_error_msg", null);
                } else {
                    Session.setItem("card_error_msg", CardModuleHandler.getMessage(message));
                }
                Dialog.show("module/card/error", new SessionClose(null));
            }
        });
    }

    /**
     * Same dialog logic as the CardModuleError overload, but for errors reported by the bank
     * module.
     */
    public void exit(BankModuleError cme, String message) {
        Platform.runLater(() -> {
            if (cme == BankModuleError.ERROR_USER_CANCEL) {
                log.info("Operation canceled by user, show dialog");
                Dialog.show("module/card/error_cancel_user", new SessionClose(null));
            } else {
                log.info("Show dialog with message = " + message);
                if (message == null || message.trim().isEmpty()) {
                    Session.setItem("card_error_msg", null);
                } else {
                    Session.setItem("card_error_msg", CardModuleHandler.getMessage(message));
                }
                Dialog.show("module/card/error", new SessionClose(null));
            }
        });
    }

    @Override
    public void cancel(Intent intent) {
        // Abort path: the screen's pending cancel callback runs first, then the current operation
        // is closed if a session is open. If either step throws, the whole session is closed with
        // true instead.
        try {
            if (cancelListener != null){
                cancelListener.run();
                cancelListener = null;
            }
            if (FxEnv.getCardModuleHandler().getCurrentSession() != null) {
                FxEnv.getCardModuleHandler().closeOperation();
            }
        } catch (Exception e) {
            if (FxEnv.getCardModuleHandler().getCurrentSession() != null) {
                FxEnv.getCardModuleHandler().closeSession(true);
            }
        }
    }

    @Override
    protected void _restore() {
        // Restoring the module is treated as a cancel of any running card operation.
        cancel(null);
    }

    public void showWait(String id) {
        // Replaces waitControl with the newly shown overlay for the given id.
        waitControl = waitModule.show(id);
    }

    public void hideWait() {
        // Closes at most once; clearing the field makes repeated calls harmless.
        if (waitControl != null) {
            log.info("Hide wait screen");
            waitControl.close();
            waitControl = null;
        }
    }

    @Override
    public void onEvent(UserInterfaceEvent event, Runnable callback) {
        // Each event is handled on the FX thread. The callback is kept as cancelListener and then
        // either run at once, for steps that only need acknowledging, or handed to a dialog that
        // runs it when the user dismisses it. Any exception ends the module through
        // exit(Exception).
        log.info("Event: " + event);
        Platform.runLater(() -> {
            cancelListener = callback;
            FxEnv.getCardModuleHandler().onAction();
            try {
                switch (event) {
                    case CARD_REQUIRE:
                        log.info("Show card require screen");
                        hideWait();
                        // The callback is acknowledged before the screen is shown; WaitListener
                        // then cancels the operation on any non-Next action.
                        callback.run();
                        showScreen(cardReqDesc, Collections.emptyMap(), new WaitListener(cardReqDesc.getType()));
                        break;
                    case CARD_INSERT_TRY:
                        log.info("Card insert try");
                        callback.run();
                        break;
                    case PIN_TRY_LEFT_1:
                        log.info("Show warning dialog");
                        hideWait();
                        // The warning dialog's CancelDialogListener holds the callback, so the
                        // card module waits until the user answers.
                        Dialog.show("module/card/pin_try_left1", new CancelDialogListener(callback));
                        break;
                    case PIN_TRY_LEFT_2:
                        log.info("Show warning dialog");
                        hideWait();
                        Dialog.show("module/card/pin_try_left2", new CancelDialogListener(callback));
                        break;
                    case PIN_REQUIRE:
                        log.info("Show pin require screen");
                        hideWait();
                        // Clears any PIN mask text left from a previous entry before the PIN
                        // screen is shown again.
                        pinReqDesc.setInfo("");
                        callback.run();
                        showScreen(pinReqDesc, Collections.emptyMap(), new WaitListener(pinReqDesc.getType()));
                        break;
                    case ONLINE_REQUEST:
                        log.info("Show wait screen");
                        callback.run();
                        // Network request and take-card steps replace the screen with a wait
                        // overlay, closed by hideWait on the next event.
                        showWait("network.request");
                        break;
                    case TAKE_CARD:
                        log.info("Show take card dialog");
                        hideWait();
                        callback.run();
                        showWait("take.card");
                        break;
                    case CARD_CAPTURED_BY_HOST:
                        log.info("Show error dialog");
                        hideWait();
                        // Card-capture outcomes run the callback and then close the session when
                        // the user dismisses the dialog.
                        Dialog.show("module/card/captured_by_host", new SessionClose(callback));
                        break;
                    case CARD_CAPTURED_BY_TIMEOUT:
                        log.info("Show error dialog");
                        hideWait();
                        Dialog.show("module/card/captured_by_timeout", new SessionClose(callback));
                        break;
                    case CARD_CAPTURE_FAIL:
                        log.info("Show error dialog");
                        hideWait();
                        Dialog.show("module/card/capture_fail", new SessionClose(callback));
                        break;
                    case CARD_RETURNED:
                        hideWait();
                        callback.run();
                        break;
                    case SESSION_CLOSED:
                        hideWait();
                        // The session has ended; what happens next is up to the subclass.
                        onClosed();
                        break;
                    case CARD_WRONG:
                        log.info("Show error dialog");
                        hideWait();
                        Dialog.show("module/card/wrong", new CancelDialogListener(callback));
                        break;
                }
            } catch (Exception ex) {
                exit(ex);
            }
        });
    }

    @Override
    public void onPinEdit(String info) {
        Platform.runLater(() -> {
            try {
                log.info("Pin edit: " + info);
                // Updates the PIN text and re-initialises the common PIN screen in place rather
                // than showing a new screen, so every keypress only refreshes the displayed info.
                pinReqDesc.setInfo(info);
                ScreenStore.getCommonScreen(pinReqDesc.getType()).init(pinReqDesc, InitModuleHelper.buildScreenInit(null, Collections.emptyMap()));
            } catch (ScreenCreateException | InitException ex) {
                exit(ex);
            }
        });
    }

    @Override
    public void onSelectItem(String title, Map<String, Object> data, SelectItemListener sl) {
        // показываем форму
        Platform.runLater(() -> {
            hideWait();
            FxEnv.getCardModuleHandler().onAction();
            log.info("Show selector screen: title =  " + title + ", data" + data);
            // Backing out of the selector is reported to the card module through the listener's
            // onCancel.
            cancelListener = sl::onCancel;
            UniScreenDescription sd = new UniScreenDescription("selector");
            SelectorField sf = new SelectorField();
            sf.setTitleId(title);
            sf.setId(SELECTOR_ITEMS);
            List<SelectorItem> items = new ArrayList<>();
            // Builds one item per key of data, in the map's iteration order: the label is the
            // key's message, the value is the key, and the map's value rides along under
            // SELECTOR_DATA. For example, an entry "acc1" -> obj gives an item whose custom data
            // is {data=obj}.
            for (String key : data.keySet()) {
                SelectorItem si = new SelectorItem(CardModuleHandler.getMessage(key), key);
                si.setCustomData(Collections.singletonMap(SELECTOR_DATA, data.get(key)));
                items.add(si);
            }
            sf.setStore(new StaticStore(items));
            // The screen holds exactly one field, the selector.
            sd.setSequence(new FieldSequence(Arrays.<IdentityField>asList(sf)));
            showScreenSafe(sd, Collections.emptyMap(), new SelectorListener(sl));
        });
    }

    @Override
    public void onInputForm(String id, Map<String, String> initData, InputFormListener il) {
        // показываем форму
        Platform.runLater(() -> {
            cancelListener = il::onCancel;
            hideWait();
            FxEnv.getCardModuleHandler().onAction();
            log.info("Show form: id =  " + id);
            try {
                // Looks for a language-specific form first, then the plain one. For example, id
                // "phone" with language "en" tries forms/phone_en.xml and falls back to
                // forms/phone.xml.
                File fileForm = PathUtils.getFilePath("/res/module/input/card/forms/" + id + "_" + Session.getLocale().getLanguage() + ".xml");
                if (!fileForm.exists()) {
                    fileForm = PathUtils.getFilePath("/res/module/input/card/forms/" + id + ".xml");
                }
                Form form = Parser.getForm(fileForm, (short) 0, PathUtils.getFilePath("/res/module/input/ds/0/"));
                // Only single-screen forms can be shown here; any other count is turned into a
                // ParseException and ends the module.
                if (form.getScreenSequence().getScreens().size() != 1) {
                    throw new ParseException("Wrong number of screens");
                }
                showScreenSafe((ScreenDescription) form.getScreenSequence().getScreens().get(0), Collections.emptyMap(), new FormListener(il));
            } catch (ParseException ex) {
                // Parse failures are wrapped in ScreenCreateException before exiting the module.
                exit(new ScreenCreateException(ex));
            }
        });
    }

    @Override
    public void onCashRequire(boolean bln, AccountInfo ai, CashRequireListener crl) {

    }

    @Override
    public void onBalance(OperationBalanceResult obr, CardInfo ci, Runnable callback) {
        Platform.runLater(() -> {
            hideWait();
            FxEnv.getCardModuleHandler().onAction();
            log.info("Show deposit balance screen");
            // BalanceListener keeps both the callback and the result, so the balance can be shown
            // or printed later from the screen's actions.
            showScreenSafe(balanceDesc, Collections.emptyMap(), new BalanceListener(callback, obr));
        });
    }

    @Override
    public void onDialog(String id, String message, Map<String, Object> map, DialogListener dl) {
        Platform.runLater(() -> {
            log.info("Show dialog: id = " + id + ", params = " + map);
            // Dialog parameters become session items, where the dialog can read them; a null map
            // adds nothing.
            if (map != null) {
                map.forEach(Session::setItem);
            }
            hideWait();
            // Dialog ids are lowercased to build the resource path, and the user's action is
            // passed straight to the listener.
            Dialog.show("module/card/dialog/" + id.toLowerCase(), dl::onResult);
        });
    }

    protected abstract void onClosed();


    /**
     * Background start step, shown under the "wait" wait id. On success it schedules _confirm; on
     * failure it exits the module with the error.
     */
    protected class CreateSession extends Task {

        @Override
        protected String getWaitId() {
            return "wait";
        }

        @Override
        protected Object execute() throws Exception {
            // Fails early when the handler is not ready, before a session is opened.
            if (!FxEnv.getCardModuleHandler().isReady()) {
                throw new IllegalStateException("Card module is not ready");
            }
            // The module itself is passed as the session's UI listener, so the card module's
            // callbacks arrive in this class. A null session or bank module becomes an exception
            // that reaches onError.
            cm = Objects.requireNonNull(FxEnv.getCardModuleHandler().openSession(BaseCardInputModule.this), "Opening session failed. Card module is not ready");
            bm = Objects.requireNonNull(cm.getBankModule(), "Opening session failed. Bank Module is not present");
            return null;
        }

        @Override
        protected void onResult(Object object) {
            // Task results may arrive off the FX thread, so the confirm screen is scheduled on it.
            Platform.runLater(BaseCardInputModule.this::_confirm);
        }

        @Override
        protected void onError(Exception ex) {
            exit(ex);
        }

    }

    /**
     * Dialog listener that, on any action id, runs the optional callback and then closes the card
     * session with true.
     */
    protected class SessionClose implements plfx.shell2.dialog.DialogListener {

        private Runnable callback;

        public SessionClose(Runnable callback) {
            this.callback = callback;
        }

        @Override
        public void onAction(int actionId) {
            if (callback != null) {
                callback.run();
            }
            FxEnv.getCardModuleHandler().closeSession(true);
        }

    }


    protected class ConfirmListener extends BaseScreenListener {
        @Override
        public void onAction(String action, Map<String, Object> data, Runnable cancelListener) {
            log.info("Action on confirm screen: " + action);
            // Keeps the screen's cancel runnable so a later cancel or error exit can run it.
            BaseCardInputModule.this.cancelListener = cancelListener;
            if (ActionType.isNext(action)) {
                _startOperation();
            } else {
                // Any action other than Next aborts card work and leaves the module.
                cancel(null);
                exit();
            }
        }
    }

    protected class WaitListener extends BaseScreenListener {

        private String type;

        public WaitListener(String type) {
            this.type = type;
        }

        @Override
        public void onAction(String action, Map<String, Object> data, Runnable cancelListener) {
            log.info("Action on " + type + " screen: " + action);
            // Next runs the runnable supplied with the action; any other action cancels the card
            // operation.
            if (!ActionType.isNext(action)) {
                cancel(null);
            } else {
                cancelListener.run();
            }
        }
    }

    protected class SelectorListener extends BaseScreenListener {

        private final SelectItemListener sl;

        public SelectorListener(SelectItemListener sl) {
            this.sl = sl;
        }

        @Override
        public void onAction(String action, Map<String, Object> data, Runnable callback) {
            log.info("Action on selector screen: " + action);
            if (ActionType.isNext(action)) {
                try {
                    // The value stored under SELECTOR_DATA on the chosen item is passed back to
                    // the card module. After that the pending cancel is cleared, because the card
                    // module already has its answer.
                    sl.onSelect(data.get(SELECTOR_DATA));
                    cancelListener = null;
                } catch (Exception e) {
                    exit(e);
                }
            } else {
                sl.onCancel();
                cancelListener = null;
            }
        }
    }

    protected class FormListener extends BaseScreenListener {

        private final InputFormListener ifl;

        public FormListener(InputFormListener ifl) {
            this.ifl = ifl;
        }

        @Override
        public void onAction(String action, Map<String, Object> data, Runnable callback) {
            log.info("Action on form screen: " + action + ", data = " + data);
            if (ActionType.isNext(action)) {
                try {
                    // Screen data is converted with StoreHelper.convertDep before being handed to
                    // the card module; a failure ends the module instead of answering.
                    ifl.onData(StoreHelper.convertDep(data));
                    cancelListener = null;
                } catch (Exception e) {
                    exit(e);
                }
            } else {
                ifl.onCancel();
                cancelListener = null;
            }
        }
    }

    protected class BalanceListener extends BaseScreenListener {

        private Runnable callback;

        private OperationBalanceResult obr;

        public BalanceListener(Runnable callback, OperationBalanceResult obr) {
            this.callback = callback;
            this.obr = obr;
        }

        @Override
        public void onAction(String action, Map<String, Object> data, Runnable cancelListener) {
            log.info("Action on balance screen: " + action);
            // Next continues the operation; the "balance" action shows the balance question and
            // then runs the screen's runnable; anything else cancels.
            if (ActionType.isNext(action)) {
                callback.run();
            } else if ("balance".equals(action)) {
                showQuestion();
                cancelListener.run();
            } else {
                cancel(null);
            }
        }

        private void showQuestion() {
            log.info("Card balance operation result: " + obr);
            // Amounts are narrowed to int and labelled with the session's input currency.
            Sum balance = new Sum((int) obr.getBalance(), Session.getInCurrency());
            int lim = 0;
            if (obr.getAdditionalAmounts() != null) {
                // Only ExceedLimit amounts count, and the last one wins. For example, balance 1500
                // with ExceedLimit 300 gives overdraft 300 and total 1800.
                for (Amount amount : obr.getAdditionalAmounts()) {
                    if (amount.getAmountType() == AmountType.ExceedLimit) {
                        lim = (int) amount.getValue();
                    }
                }
            }
            Sum overdraft = new Sum(lim, Session.getInCurrency());
            Sum total = new Sum(balance.getValue() + lim, Session.getInCurrency());
            Platform.runLater(() -> {
                // With the printer in error the balance is shown directly, because printing is not
                // offered.
                if (Session.isPrinterError()) {
                    log.info("Printer in error state");
                    showBalance(balance, overdraft, total);
                } else {
                    log.info("Show question dialog");
                    Dialog.show("module/card/balance/balance_type", (act) -> {
                        log.info("Action on card balance type dialog: " + act);
                        // Action 1 shows the balance on screen; any other action prints it.
                        if (act == 1) {
                            showBalance(balance, overdraft, total);
                        } else {
                            printBalance(balance, overdraft, total);
                        }
                    });
                }
            });
        }

        private void showBalance(Sum balance, Sum overdraft, Sum total) {
            log.info("Show dialog with balance");
            // The three sums are put into the session for the balance dialog, which closes the
            // session when dismissed.
            Session.setItem("card_balance", balance);
            Session.setItem("card_overdraft", overdraft);
            Session.setItem("card_total", total);
            Dialog.show("module/card/balance/balance", new SessionClose(null));
        }

        private void printBalance(Sum balance, Sum overdraft, Sum total) {
            log.info("Print balance");
            Map<String, Object> data = new HashMap<>();
            // The print data starts from a copy of all session data, then the balance, overdraft
            // and total keys are added for the card_balance.tpl template.
            data.putAll(Session.getData());
            data.put("balance", balance);
            data.put("overdraft", overdraft);
            data.put("total", total);
            FxEnv.getPrintSpooler().print(new CustomPrinterJob(data, Session.getLocale(), "card_balance.tpl"));
            Dialog.show("module/card/balance/balance_print", new SessionClose(null));
        }

    }

}
