/*
 * Runs one bank-card payment. It computes the sums, opens a card session with LocalGuiListener as
 * its screens and PaymentListener as the receiver of the result. Results are moved onto the FX
 * thread. Every outcome first stores its next step in LocalGuiListener.closed and then closes the
 * session. The step runs only when the session reports that it has closed: payout after success,
 * the cash payment after an error, or exit or back after a cancellation.
 */
package gardenia.module.stage.payment;

import gardenia.app.FxEnv;
import gardenia.app.id.DialogId;
import gardenia.core.BaseCommissionCalculator;
import gardenia.module.Environment;
import gardenia.module.Intent;
import gardenia.module.ModuleStore;
import gardenia.module.Pack;
import gardenia.module.card.CardModuleHandler;
import gardenia.module.input.card.BaseCardInputModule;
import gardenia.session.Session;

import java.util.HashMap;
import java.util.Map;

import javafx.application.Platform;

import plfx.screen.pay.CommonSumScreen;
import plfx.shell2.dialog.Dialog;

import ru.softlogic.cards.v2.connector.model.CardData;
import ru.softlogic.cards.v2.connector.model.Currency;
import ru.softlogic.cards.v2.connector.model.FinanceOperation;
import ru.softlogic.cards.v2.connector.model.OperationResult;
import ru.softlogic.cards.v2.model.CardModuleError;
import ru.softlogic.cards.v2.module.CardInfo;
import ru.softlogic.cards.v2.module.CardModuleResultListener;
import ru.softlogic.cash.Sum;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.service.comission.SumResult;

/**
 * Payment by bank card. The sum of the operation (with its commission) is paid from the card
 * through the card module; the card's payment data go into the first payment and the pack goes
 * on to the payout and processing stages with the bank card as its payment tool. A failed card
 * payment offers cash, a cancelled one ends the payment.
 */
public class CardPaymentModule extends BasePaymentModule {

    /**
     * These are kept for the callbacks and dialog actions that run after _startPayment has
     * returned. restore is used only by a BACK cancellation.
     */
    private Environment environment;
    private CommonSumScreen sumScreen;
    private LocalGuiListener gui;
    private Pack restore;

    @Override
    protected void _startPayment(Environment environment, CommonSumScreen sumScreen, Pack restore) {
        ModuleStore.setModule(this);
        this.environment = environment;
        this.sumScreen = sumScreen;
        this.restore = restore;
        Pack pack = environment.getPack();
        Sum opr = pack.getOperationSum();
        // With no operation sum there is nothing to charge, so the customer is offered cash
        // instead.
        if (opr == null || opr.isEmpty()) {
            log.info("Card payment needs the operation sum");
            Dialog.show(DialogId.M_CARD_ERROR_TOCASH, action -> toCash());
            return;
        }
        Session.setPayments(pack.getPayments());
        // The first call derives the incoming sum from the operation sum and the commission. The
        // second builds the SumResult whose out and commission values become the card operation.
        Sum in = BaseCommissionCalculator.calculate(opr, Session.getCommission(), Session.getService(),
                Session.getActiveItem().isIgnoreMinMaxCommission(), pack.getProviderFee());
        SumResult sr = BaseCommissionCalculator.calculate(new Sum(0, opr.getCurrency()), in, null,
                Session.getCommission(), Session.getService(), Session.getActiveItem().isIgnoreMinMaxCommission(),
                opr, null, pack.getProviderFee());
        log.info("Card payment: " + sr);
        gui = new LocalGuiListener();
        try {
            CardModuleHandler handler = FxEnv.getCardModuleHandler();
            // The operation carries an empty data map, the out amount, the commission and the
            // operation's currency.
            handler.openSession(gui).payment(new FinanceOperation(new HashMap<>(), sr.getOut().getValue(),
                    sr.getCommission().getValue(), Currency.getInstance(opr.getCurrency())),
                    new PaymentListener(pack, sr));
        } catch (Exception ex) {
            // A failure in opening the session or starting the payment is passed to exit.
            exit(ex);
        }
    }

    private void toCash() {
        PaymentModule dispatcher = environment.getModules().getPaymentModule();
        // Hands the payment to the dispatcher as cash, then opens its money sources, in the same
        // order that startPayment uses.
        dispatcher.toCash(environment, sumScreen);
        dispatcher.initPaymentSchema();
    }

    @Override
    public void cancel(Intent intent) {
        // BACK puts the pack saved before this payment back into the pay environment, then
        // restores the starting module. Any other intent, or null, exits.
        Runnable end = intent != null && intent.getType() == Intent.BACK ? () -> {
            Session.getPayEnv().setPack(restore);
            intent.process();
        } : this::exit;
        CardModuleHandler handler = FxEnv.getCardModuleHandler();
        // With a session open, the end step is stored in closed before closeSession(false), so it
        // runs only once the session has closed.
        if (gui != null && handler.getCurrentSession() != null) {
            gui.closed = end;
            handler.closeSession(false);
        } else {
            end.run();
        }
    }

    @Override
    public void initPaymentSchema() {
        // The card module takes the money itself, so there are no cash devices to open.
        log.info("Card payment: no cash devices to enable");
    }

    /**
     * Результат оплаты картой.
     */
    private class PaymentListener implements CardModuleResultListener<OperationResult> {

        private final Pack pack;
        private final SumResult sr;

        PaymentListener(Pack pack, SumResult sr) {
            this.pack = pack;
            this.sr = sr;
        }

        @Override
        public void onCardData(CardData cardData) {
        }

        @Override
        public void onResult(OperationResult r, CardInfo ci) {
            // The card module's callback is moved onto the FX thread before the pack and the
            // screens are touched.
            Platform.runLater(() -> {
                log.info("Card payment result: " + r);
                // Card details go into the first payment's data with localized titles, and only
                // non-null values are stored.
                Map<String, Object> data = pack.getPayments().get(0).getData();
                put(data, "pan", "title_pan", ci.getPan());
                put(data, "auth", "title_auth", r.getAuthIdentResponse());
                put(data, "rrn", "title_rrn", r.getRrn());
                put(data, "stan", "title_stan", r.getStan());
                put(data, "merchant", "title_merchant", r.getMerchant());
                put(data, "terminal", "title_terminal", r.getTerminal());
                pack.setPaymentTool(Pack.PAYMENT_TOOL_BANKCARD);
                pack.setSumResult(sr);
                pack.setCommission(Session.getCommission());
                // Payout starts only after the session has closed with confirmation.
                gui.closed = () -> startPayout(environment);
                FxEnv.getCardModuleHandler().closeSession(true);
            });
        }

        @Override
        public void onError(CardModuleError error, String message) {
            Platform.runLater(() -> {
                log.info("Card payment error: " + error + ", " + message);
                gui.hideWait();
                // The message is translated as a bundle key; with no message the item is null.
                Session.setItem("card_error_msg", message == null ? null : CardModuleHandler.getMessage(message));
                // A customer cancellation ends in exit, and any other error offers cash.
                boolean user = error == CardModuleError.ERROR_USER_CANCEL;
                Dialog.show(user ? "module/card/error_cancel_user" : DialogId.M_CARD_ERROR_TOCASH, action -> {
                    gui.closed = user ? CardPaymentModule.this::exit : CardPaymentModule.this::toCash;
                    FxEnv.getCardModuleHandler().closeSession(false);
                });
            });
        }

        private void put(Map<String, Object> data, String key, String title, String value) {
            if (value != null) {
                data.put(key, new InputElement(key, CardModuleHandler.getMessage(title), value));
            }
        }
    }

    /**
     * Экраны карточной сессии; по её закрытию выполняется заданное действие.
     */
    private static class LocalGuiListener extends BaseCardInputModule {

        /**
         * Volatile so that the step set on the FX thread is seen by onClosed on whatever thread
         * calls it.
         */
        private volatile Runnable closed;

        @Override
        protected void _startOperation() {
        }

        @Override
        protected void onClosed() {
            // The field is read and cleared before running, so a repeated onClosed does not run
            // the same step twice.
            Runnable r = closed;
            closed = null;
            if (r != null) {
                r.run();
            }
        }
    }
}
