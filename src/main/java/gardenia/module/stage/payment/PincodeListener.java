/*
 * Handles actions on the cash-back card PIN screen. Every action first runs cancelListener. Exit,
 * back and timeout re-enable cash input when the payment schema uses it, and exit then leaves to
 * the main screen. Next starts a PincodeActivator with the entered PIN, and the activator
 * re-enables cash when it finishes.
 */
package gardenia.module.stage.payment;

import gardenia.app.FxEnv;
import gardenia.app.id.LoggerId;
import gardenia.core.BaseScreenListener;
import gardenia.core.hdw.bvr.CashManager;
import gardenia.core.hdw.bvr.oper.BaseCashInOperation;
import gardenia.session.Session;

import java.util.Map;

import org.apache.log4j.Logger;

import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.screen.ActionType;

class PincodeListener extends BaseScreenListener {

    private final BaseCashInOperation operation;
    private final Runnable cancelListener;
    private final Runnable exitToMain;
    private final CashManager cm = FxEnv.getCashManager();
    private final Logger log = LoggerId.PAY;

    public PincodeListener(BaseCashInOperation operation, Runnable exitToMain, Runnable cancelListener) {
        this.operation = operation;
        this.cancelListener = cancelListener;
        this.exitToMain = exitToMain;
    }

    @Override
    public void onAction(String action, Map<String, Object> data, Runnable cl) {
        log.info("Action on cbc screen: " + action + ", data: " + data);
        cancelListener.run();
        // Bit 1 of the payment schema flags marks cash input as in use, the same test
        // PincodeActivator makes.
        boolean isEnableCM = (Session.getService().getPaymentSchemaFlags() & 1) != 0;
        if (ActionType.isExit(action)) {
            if (isEnableCM) {
                cm.enable(operation);
            }
            exitToMain.run();
            return;
        }
        if (ActionType.isPrev(action) || ActionType.isTimeout(action)) {
            if (isEnableCM) {
                cm.enable(operation);
            }
            return;
        }
        // Any other action does nothing beyond the cancelListener call above.
        if (ActionType.isNext(action)) {
            // The pincode entry must be present in data, or the cast value is null and reading it
            // throws before activation starts.
            InputElement ie = (InputElement) data.get("pincode");
            new PincodeActivator(ie.getValue(), operation).process();
            return;
        }
    }
}
