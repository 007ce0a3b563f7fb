package gardenia.module.stage.payment;

import gardenia.module.Environment;
import gardenia.module.Intent;
import gardenia.module.ModuleStore;
import gardenia.module.Pack;

import plfx.screen.pay.CommonSumScreen;

/**
 * Payment by bank card. Card payment is not carried out by this module yet: starting it ends the
 * payment with an error.
 */
public class CardPaymentModule extends BasePaymentModule {

    @Override
    protected void _startPayment(Environment environment, CommonSumScreen sumScreen, Pack restore) {
        ModuleStore.setModule(this);
        exit(new UnsupportedOperationException("Card payment is not supported"));
    }

    @Override
    public void cancel(Intent intent) {
        if (intent != null && intent.getType() == Intent.BACK) {
            intent.process();
        } else {
            exit();
        }
    }

    @Override
    public void initPaymentSchema() {
        log.info("Card payment: no cash devices to enable");
    }
}
