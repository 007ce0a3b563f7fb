/*
 * Completes a bank card deposit for the current pack by answering whichever cash-require listener
 * the card module handler holds, then resumes ordinary pack processing once the card interface
 * closes. _process builds a FinanceOperation from the pack's out sum and commission and hands it
 * to the card or bank listener, registering a result listener that, on success, copies card and
 * receipt fields into the first payment's data through fillCardInfo. Flow control rests on
 * LocalGuiListener: each path stores a Runnable in it and then closes the session or operation,
 * and the close callback runs that Runnable. That Runnable is either the inherited _process or
 * processingFinished with a null result, which takes the cancel route.
 */
package gardenia.module.stage.processing;

import gardenia.app.FxEnv;
import gardenia.module.Environment;
import gardenia.module.Intent;
import gardenia.module.Pack;
import gardenia.module.card.CardModuleHandler;
import gardenia.module.card.ReverseTask;
import gardenia.module.input.card.BaseCardInputModule;
import gardenia.session.Session;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javafx.application.Platform;

import plfx.GuiNotifier;
import plfx.shell2.dialog.Dialog;
import plfx.shell2.dialog.DialogListener;

import ru.softlogic.cards.v2.connector.model.CardData;
import ru.softlogic.cards.v2.connector.model.Currency;
import ru.softlogic.cards.v2.connector.model.FinanceOperation;
import ru.softlogic.cards.v2.connector.model.OperationDepositResult;
import ru.softlogic.cards.v2.connector.model.OperationResult;
import ru.softlogic.cards.v2.model.BankModuleError;
import ru.softlogic.cards.v2.model.CardModuleError;
import ru.softlogic.cards.v2.module.BankModuleResultListener;
import ru.softlogic.cards.v2.module.CardInfo;
import ru.softlogic.cards.v2.module.CardModuleResultListener;
import ru.softlogic.cards.v2.module.CashRequireListener;
import ru.softlogic.cash.Sum;
import ru.softlogic.input.model.InputElement;

public class BankCardProcessingModule extends ObsoleteProcessingModule {

    /**
     * Created anew on every _process call and registered with the card module handler as its user
     * interface event listener; cancel and both result listeners store their follow-up actions in
     * it.
     */
    private LocalGuiListener guiListener;

    @Override
    protected void _process(Environment env) {
        guiListener = new LocalGuiListener();
        Pack pack = Session.getPayEnv().getPack();
        environment = env;
        try {
            CardModuleHandler cardModuleHandler = FxEnv.getCardModuleHandler();
            cardModuleHandler.setUserInterfaceEventListener(guiListener);
            CashRequireListener cashRequireListener = cardModuleHandler.getCashRequireListener();
            CashRequireListener bankCashRequireListener = cardModuleHandler.getBankCashRequireListener();
            // When the payment is already marked cancelled, no deposit is requested; pending
            // listeners are cancelled instead, and normal processing resumes once the card
            // interface reports it is closed.
            if (!Session.getPaymentEndingState().isCancel()) {
                int out = pack.getSumResult().getOut().getValue();
                int comm = pack.getSumResult().getCommission().getValue();
                log.info("Bank Card Processing");
                if (cashRequireListener != null) {
                    cardModuleHandler.setOperationDepositResultListener(new DepositOperationListener());
                    // The sums are passed as the pack's raw int values, with an empty extra-data
                    // map, in the session's input currency.
                    FinanceOperation fo = new FinanceOperation(
                            new HashMap<>(), out, comm, Currency.getInstance(Session.getInCurrency()));

                    log.info("Bank cash to card");
                    cashRequireListener.onResult(fo);
                    // Clearing the listener after answering it leaves the handler without a
                    // request that has already been answered.
                    cardModuleHandler.setCashRequireListener(null);
                } else if (bankCashRequireListener != null) {
                    cardModuleHandler.setBankModuleResultListener(new BankDepositOperationListener());
                    FinanceOperation fo = new FinanceOperation(
                            new HashMap<>(), out, comm, Currency.getInstance(Session.getInCurrency()));

                    bankCashRequireListener.onResult(fo);
                    cardModuleHandler.setBankCashRequireListener(null);
                } else {
                    log.error("No result listeners. Cancel pack.");
                    guiListener.setCloselOperation(() -> processingFinished(null, null));
                    cardModuleHandler.closeOperation();
                }
            } else {
                log.info("No need to process payment in bank");
                // Stored as closelOperation, which onClosed never clears, so this runs on every
                // close of the card interface, not only the first.
                guiListener.setCloselOperation(() -> {
                    super._process(environment);
                });
                if (cashRequireListener != null) {
                    cashRequireListener.onCancel();
                }
                if (bankCashRequireListener != null) {
                    bankCashRequireListener.onCancel();
                }
            }
        } catch (Exception e) {
            log.error(e, e);
            GuiNotifier.notifyError(e);
            cancel(null);
        }
    }

    /**
     * Marks the payment as cancelled and arranges for the close of the card operation to finish
     * processing with a null result; failures while closing are only logged.
     */
    @Override
    public void cancel(Intent intent) {
        Session.getPaymentEndingState().setCancel(true);
        guiListener.setClosedListener(() -> {
            processingFinished(null, null);
        });
        try {
            // closeOperation is called only while a card session exists; without one, nothing here
            // goes on to call processingFinished.
            if (FxEnv.getCardModuleHandler().getCurrentSession() != null) {
                FxEnv.getCardModuleHandler().closeOperation();
            }
        } catch (Exception e) {
            log.error(e, e);
        }
    }

    /**
     * Receives the outcome of a card-module deposit started by _process; card data arriving before
     * the result is ignored.
     */
    private class DepositOperationListener implements CardModuleResultListener<OperationDepositResult> {

        public DepositOperationListener() {
        }

        @Override
        public void onCardData(CardData cd) {
        }

        /**
         * Runs on the JavaFX application thread because it hides the wait screen and shows
         * dialogs. Whichever dialog appears, closing it schedules processingFinished with a null
         * result, closes the session with false and starts a ReverseTask on a new thread.
         */
        @Override
        public void onError(CardModuleError cme, String message) {
            Platform.runLater(() -> {
                log.info("Deposit operation error: " + cme + ", " + message);
                guiListener.hideWait();
                GuiNotifier.notifyProblem("CardPaymentError(initiator=" + cme + ", " + message + ")");
                DialogListener listener = (i) -> {
                    guiListener.setClosedListener(() -> {
                        processingFinished(null, null);
                    });
                    FxEnv.getCardModuleHandler().closeSession(false);
                    new Thread(new ReverseTask()).start();
                };
                // A user cancel gets its own dialog; any other error shows the generic one with
                // the message text.
                if (cme == CardModuleError.ERROR_USER_CANCEL) {
                    log.info("Operation canceled by user, show dialog");
                    Dialog.show("module/card/error_cancel_user", listener);
                } else {
                    log.info("Show dialog with message = " + message);
                    // A null or blank message stores null under card_error_msg; otherwise the text
                    // is looked up through CardModuleHandler.getMessage before being stored.
                    if (message != null && !message.trim().isEmpty()) {
                        Session.setItem("card_error_msg", CardModuleHandler.getMessage(message));
                    } else {
                        Session.setItem("card_error_msg", null);
                    }
                    Dialog.show("module/card/error", listener);
                }
            });
        }

        /**
         * On success the card and receipt fields are written into the pack first, and the closed
         * listener is set before closeSession(true), so the close notification has the resume
         * action ready and continues through the inherited _process.
         */
        @Override
        public void onResult(OperationDepositResult result, CardInfo ci) {
            log.info("DepositOperation result: " + result + ", " + ci);
            fillCardInfo(result, ci);
            guiListener.setClosedListener(() -> {
                BankCardProcessingModule.super._process(environment);
            });
            log.info("Try cancel session");
            FxEnv.getCardModuleHandler().closeSession(true);
        }
    }

    /**
     * Bank-module counterpart of DepositOperationListener, with the same error dialogs and success
     * path, keyed on BankModuleError instead.
     */
    private class BankDepositOperationListener implements BankModuleResultListener<OperationDepositResult> {

        public BankDepositOperationListener() {
        }

        @Override
        public void onError(BankModuleError bme, String message) {
            Platform.runLater(() -> {
                log.info("Deposit operation error: " + bme + ", " + message);
                guiListener.hideWait();
                GuiNotifier.notifyProblem("CardPaymentError(initiator=" + bme + ", " + message + ")");
                DialogListener listener = (i) -> {
                    guiListener.setClosedListener(() -> {
                        processingFinished(null, null);
                    });
                    FxEnv.getCardModuleHandler().closeSession(false);
                    new Thread(new ReverseTask()).start();
                };
                if (bme == BankModuleError.ERROR_USER_CANCEL) {
                    log.info("Operation canceled by user, show dialog");
                    Dialog.show("module/card/error_cancel_user", listener);
                } else {
                    log.info("Show dialog with message = " + message);
                    if (message != null && !message.trim().isEmpty()) {
                        Session.setItem("card_error_msg", CardModuleHandler.getMessage(message));
                    } else {
                        Session.setItem("card_error_msg", null);
                    }
                    Dialog.show("module/card/error", listener);
                }
            });
        }

        /**
         * Same order as the card-module success path: fill the data, register the resume action,
         * then close the session.
         */
        @Override
        public void onResult(OperationDepositResult result, CardInfo ci) {
            fillCardInfo(result, ci);
            guiListener.setClosedListener(() -> {
                BankCardProcessingModule.super._process(environment);
            });
            FxEnv.getCardModuleHandler().closeSession(true);
        }
    }

    /**
     * Card input module used only for its close notification, since _startOperation does nothing.
     * It holds two follow-up actions: closedListener, which is run once and then cleared, and
     * closelOperation, which stays set and runs after it on every close.
     */
    private class LocalGuiListener extends BaseCardInputModule {

        private Runnable closedListener;

        private Runnable closelOperation;

        public void setClosedListener(Runnable closedListener) {
            this.closedListener = closedListener;
        }

        public Runnable getCloselOperation() {
            return closelOperation;
        }

        public void setCloselOperation(Runnable closelOperation) {
            this.closelOperation = closelOperation;
        }

        @Override
        protected void _startOperation() {
        }

        @Override
        protected synchronized void onClosed() {
            if (closedListener != null) {
                closedListener.run();
                this.closedListener = null;
            }
            if (closelOperation != null) {
                closelOperation.run();
            }
        }
    }

    /**
     * Copies receipt identifiers from the deposit result and the card's PAN into the data map of
     * the pack's first payment, so the pack must hold at least one payment. auth and rrn are added
     * only when present, while currency, merchant, stan and terminal are always written.
     */
    private void fillCardInfo(OperationResult r, CardInfo ci) {
        Map<String, Object> data = Session.getPayEnv().getPack().getPayments().get(0).getData();
        if (r.getAuthIdentResponse() != null) {
            data.put("auth", new InputElement("auth",
                    CardModuleHandler.getMessage("title_auth"), r.getAuthIdentResponse()));
        }
        if (r.getRrn() != null) {
            data.put("rrn", new InputElement("rrn", CardModuleHandler.getMessage("title_rrn"), r.getRrn()));
        }
        InputElement curr = new InputElement("curr",
                CardModuleHandler.getMessage("title_currency"), r.getCurrency().getAlphaCode());
        InputElement merchant = new InputElement("merchant", CardModuleHandler.getMessage("title_merchant"),
                r.getMerchant());
        InputElement stan = new InputElement("stan", CardModuleHandler.getMessage("title_stan"), r.getStan());
        InputElement terminal = new InputElement("terminal", CardModuleHandler.getMessage("title_terminal"),
                r.getTerminal());
        data.put("curr", curr);
        data.put("merchant", merchant);
        data.put("stan", stan);
        data.put("terminal", terminal);
        // The acquirer fee becomes comm only when the result is an OperationDepositResult carrying
        // a fee, with its value narrowed to int; otherwise comm is Sum(0, the result's currency
        // alpha code).
        data.put("comm", Optional.ofNullable(r)
                .filter(dr -> dr instanceof OperationDepositResult)
                .map(dr -> (OperationDepositResult) dr)
                .map(dr -> dr.getAcquireFee())
                .map(fee -> new Sum((int) fee.getValue(), fee.getCurrency().getAlphaCode()))
                .orElse(new Sum(0, r.getCurrency().getAlphaCode())));
        // If id1 already exists under a different title, it is kept and the PAN goes under pan;
        // otherwise the PAN replaces id1, and only then is the account number added when known.
        if (ci.getPan() != null) {
            InputElement id = (InputElement) data.get("id1");
            String title = CardModuleHandler.getMessage("title_pan");
            if (id != null && !title.equals(id.getKeyTitle())) {
                data.put("pan", new InputElement("pan", title, ci.getPan()));
            } else {
                data.put("id1", new InputElement("id1", title, ci.getPan()));
                if (ci.getAccountInfo() != null && ci.getAccountInfo().getNumber() != null) {
                    data.put("account", new InputElement("account", CardModuleHandler.getMessage("title_account"),
                            ci.getAccountInfo().getNumber()));
                }
            }
        }
    }
}
