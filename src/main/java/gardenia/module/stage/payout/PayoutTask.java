/*
 * Dispenses a given sum as a Task and reports the outcome to the owning BasePayoutModule. execute
 * takes the dispense algorithm from the dispense profile, precalculates the payout, starts it, and
 * blocks on a SyncPayoutListener until the result arrives. onResult and onError forward to
 * onPayoutResult and onPayoutFailure.
 */
package gardenia.module.stage.payout;

import gardenia.app.id.LoggerId;
import gardenia.core.task.Task;

import org.apache.log4j.Logger;

import ru.softlogic.hardware.currency.Sum;
import ru.softlogic.hdw.dev.cashdisp.PayoutException;
import ru.softlogic.payout.Payout;
import ru.softlogic.payout.PayoutFacade;
import ru.softlogic.payout.PayoutRequest;
import ru.softlogic.payout.PayoutResult;
import ru.softlogic.payout.SyncPayoutListener;
import ru.softlogic.reference.References;
import ru.softlogic.reference.hdw.DispenseProfile;

/**
 * Обработка задачи выдачи денежных средств с кассеты
 */
class PayoutTask extends Task<PayoutResult> {

    private static final Logger log = LoggerId.PAY;

    private final Sum sum;
    private final BasePayoutModule module;

    public PayoutTask(Sum sum, BasePayoutModule module) {
        this.sum = sum;
        this.module = module;

    }

    @Override
    protected String getWaitId() {
        return "wait";
    }

    @Override
    protected PayoutResult execute() throws Exception {

        log.info("Start payout task");

        // simplex is used only when no dispense profile is configured.
        String dispAlgorithm = "simplex";
        DispenseProfile dispenseProfile = References.getDispenseProfile();
        if (dispenseProfile != null) {
            dispAlgorithm = dispenseProfile.getDispAlgorithm();
        }

        PayoutRequest request = new PayoutRequest.Builder(sum).setAlgoritm(dispAlgorithm).create();
        Payout precalc = PayoutFacade.precalc(request);
        try {
            log.info("Start payout task");
            log.info("precalc: " + precalc.getCounts());
            SyncPayoutListener spl = new SyncPayoutListener();
            // makePayout reports into spl, and waitFor blocks the executing thread until the
            // result is delivered.
            precalc.makePayout(spl);

            return spl.waitFor();

        }
        catch (PayoutException ex) {
            throw ex;
        }
        catch (InterruptedException ex) {
            // Restores the interrupt flag before rethrowing, so the interruption is not lost for
            // the caller.
            Thread.currentThread().interrupt();
            throw ex;
        }

    }

    @Override
    protected void onResult(PayoutResult pr) {
        module.onPayoutResult(pr);
    }

    @Override
    protected void onError(Exception ex) {
        // Every error, including one thrown by precalc, goes to onPayoutFailure, which takes the
        // PIN route.
        module.onPayoutFailure();
    }

}
