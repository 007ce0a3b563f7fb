/*
 * Contract for a payment module: startPayment and initPaymentSchema must be implemented, while
 * switching to cash or card does nothing unless overridden.
 */
package gardenia.module.stage.payment;

import gardenia.module.Environment;
import gardenia.module.Module;

import plfx.screen.pay.CommonSumScreen;

public interface PaymentModule extends Module {

    void startPayment(Environment env, CommonSumScreen sumScreen);

    default void toCash(Environment env, CommonSumScreen sumScreen) {
    }

    default void toCard(Environment env, CommonSumScreen sumScreen) {
    }

    void initPaymentSchema();
}
