/*
 * Runs a background task that activates a cash-back card by PIN for the current cash-in operation.
 * execute checks the operation's allowed sum and asks the connector to activate the card. onResult
 * adds the activated card to the operation or shows an error dialog, and onError reports a network
 * error through the same dialog. Both outcomes end by re-enabling cash input when the service's
 * payment schema uses it.
 */
package gardenia.module.stage.payment;

import gardenia.app.FxEnv;
import gardenia.app.id.LoggerId;
import gardenia.core.Sequence;
import gardenia.core.hdw.bvr.CashManager;
import gardenia.core.hdw.bvr.oper.ActivatedCashBackCard;
import gardenia.core.hdw.bvr.oper.BaseCashInOperation;
import gardenia.core.task.Task;
import gardenia.session.Session;
import gardenia.utils.CompatUtils;

import org.apache.log4j.Logger;

import plfx.shell2.dialog.Dialog;

import ru.softlogic.cash.Sum;
import ru.softlogic.srv.api.cbc.ActivationResult;
import ru.softlogic.srv.api.cbc.ActivationResultType;

class PincodeActivator extends Task {

    private final String pin;
    private final BaseCashInOperation operation;
    private final Logger log = LoggerId.PAY;
    private final CashManager cm = FxEnv.getCashManager();

    public PincodeActivator(String pin, BaseCashInOperation operation) {
        this.pin = pin;
        this.operation = operation;
    }

    @Override
    protected String getWaitId() {
        return "payment.activate.cbc";
    }

    @Override
    protected Object execute() throws Exception {
        Sum allowed = CompatUtils.convertNull(operation.getAllowedSum());
        log.info("Allowed rest: " + allowed);
        // Without a non-empty allowed rest no connector call is made; an ErrSum result is returned
        // instead and handled by onResult like any other failure.
        if (allowed == null || allowed.isEmpty()) {
            log.info("Allowed sum is not specify or is empty. Return error");
            return new ActivationResult(ActivationResultType.ErrSum, 0, null);
        }
        // Passes the PIN, a zero sum in the operation's currency, the allowed rest and a new cbc
        // id from Sequence.
        return FxEnv.getConnector().acivateCashBackCard(pin, new Sum(0, operation.getCurrency()), allowed, Sequence.getCbcId());
    }

    @Override
    protected void onResult(Object object) {
        log.info("Result: " + object);
        ActivationResult ar = (ActivationResult) object;
        log.info("ar:" + ar);
        // Only Ok adds a card; every other type is stored as its code in pay_cbc_error, which the
        // error dialog is shown after.
        if (ar.getError() == ActivationResultType.Ok) {
            // The rest and operation id returned by the activation become a new card entry in the
            // operation.
            ActivatedCashBackCard ncbc = new ActivatedCashBackCard(ar.getRest(), ar.getIdOperation());
            operation.add(ncbc);
        } else {
            Session.setItem("pay_cbc_error", ar.getError().getCode());
            Dialog.show("module/payment/cash/cbc_error");
        }
        enableCash();
    }

    @Override
    protected void onError(Exception ex) {
        // Exceptions from execute land here and are reported as a network error.
        log.info("Error on activate cbc", ex);
        Session.setItem("pay_cbc_error", ActivationResultType.ErrNetwork.getCode());
        Dialog.show("module/payment/cash/cbc_error");
        enableCash();
    }

    private void enableCash() {
        // payment schema flag 1: cash input is in use
        if ((Session.getService().getPaymentSchemaFlags() & 1) != 0) {
            cm.enable(operation);
        }
    }
}
