/*
 * Base for the final payment stage: end registers the module, refreshes the session payment action
 * if there is one, clears the session pack unless the payback type is 3, and then calls the
 * subclass _end. Both end and the barcode listener getter are final, and the listener is always
 * null.
 */
package gardenia.module.stage.ending;

import gardenia.app.id.LoggerId;
import gardenia.core.activity.UserAction;
import gardenia.module.Environment;
import gardenia.module.Intent;
import gardenia.module.ModuleStore;
import gardenia.session.Session;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.dev.barcode.BarcodeListener;

public abstract class BaseEndingModule implements EndingModule {

    protected Logger log = LoggerId.PAY;

    @Override
    public int getType() {
        return 7;
    }

    @Override
    public int getInactivityTimeout() {
        return -1;
    }

    @Override
    public void cancel(Intent intent) {
    }

    @Override
    public final void end(Environment environment) {
        log.info("\n");
        log.info("***** SELECT ENDING MODULE ****************************************************");
        ModuleStore.setModule(this);

        UserAction paymentAction = Session.getPaymentAction();
        if (paymentAction != null) {
            paymentAction.update();
        }

        // Payback type 3 keeps the session pack; any other type drops it before _end runs.
        if (environment.getPack().getPaybackType() != 3) {
            Session.getPayEnv().setPack(null);
        }

        _end(environment);
    }

    @Override
    public final BarcodeListener getBarcodeScannerListener() {
        return null;
    }

    public abstract void _end(Environment environment);
}
