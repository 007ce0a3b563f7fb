/*
 * Save module that saves nothing: _start passes the sum screen straight to the payment module.
 * Restore sends a BackIntent for the parent through the inherited cancel, which runs intents of
 * type 3 directly.
 */
package gardenia.module.paytpl;

import gardenia.module.Environment;
import gardenia.module.Restorable;
import gardenia.module.stage.payment.BackIntent;

import plfx.screen.pay.CommonSumScreen;

public class SavePayTplModuleStub extends BaseSavePayTplModule {

    @Override
    protected void _start(Environment environment, CommonSumScreen sumScreen) {
        log.info("Stub module, skip save payment template");
        this.env = environment;
        this.env.getModules().getPaymentModule().startPayment(env, sumScreen);
    }

    @Override
    protected void _restore(Restorable parent) {
        cancel(new BackIntent(parent));
    }
}
