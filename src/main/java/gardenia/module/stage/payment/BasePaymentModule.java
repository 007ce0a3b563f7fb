package gardenia.module.stage.payment;

import gardenia.app.id.LoggerId;
import gardenia.module.Environment;
import gardenia.module.Module;
import gardenia.module.ModuleStore;
import gardenia.module.Pack;
import gardenia.module.TimeoutManager;
import gardenia.module.input.BaseModule;
import gardenia.session.Session;

import org.apache.log4j.Logger;

import plfx.screen.pay.CommonSumScreen;

/**
 * Base of the payment stage. It puts the environment's pack into the saved payment state before any
 * money comes in, keeping the previous pack so that a subclass can put it back when the payment
 * can't start, and hands the finished payment to the before-payout module.
 */
public abstract class BasePaymentModule extends BaseModule implements PaymentModule {

    protected Logger log = LoggerId.PAY;

    @Override
    public final void startPayment(Environment environment, CommonSumScreen sumScreen) {
        log.info("\n");
        log.info("***** SELECT PAYMENT MODULE ***************************************************");
        ModuleStore.setModule(this);

        Pack restore = Session.getPayEnv().getPack();
        Session.getPayEnv().setPack(environment.getPack());

        _startPayment(environment, sumScreen, restore);

        // The module that took the payment (the dispatcher hands it on, or waits for the customer's
        // choice) opens its money sources once the sum screen is shown.
        Module current = ModuleStore.getModule();
        if (current instanceof PaymentModule && !(current instanceof DispatchPaymentModule)) {
            ((PaymentModule) current).initPaymentSchema();
        }
    }

    /**
     * Starts the payment.
     *
     * @param environment the payment environment
     * @param sumScreen   the sum screen prepared by the input module
     * @param restore     the pack saved before this payment, to put back when going back to input
     */
    protected abstract void _startPayment(Environment environment, CommonSumScreen sumScreen, Pack restore);

    /**
     * Hands the payment to the before-payout module.
     */
    protected void startPayout(Environment environment) {
        environment.getModules().getBeforePayoutModule().startPayout(environment);
    }

    @Override
    public int getType() {
        return PAYMENT;
    }

    @Override
    public int getInactivityTimeout() {
        return TimeoutManager.getInstance().getTimeout(getType());
    }
}
