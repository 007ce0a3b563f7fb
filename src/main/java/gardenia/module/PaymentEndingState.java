/*
 * Records whether the payment was cancelled, an smsCheck flag, and a change-return code that the
 * predicate methods compare against the PAYBACK_* constants of Pack.
 */
package gardenia.module;

/**
 * Данные для выполнения действий при завершении или досрочном отказе от платежа
 */
public class PaymentEndingState {
    private boolean cancel;
    private boolean smsCheck;
    /**
     * Only written through setChType and never returned directly; it starts at 0 (PAYBACK_NONE),
     * for which every predicate below returns false, as it also does for PAYBACK_DEFERRED.
     */
    private int chType;


    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public boolean isSmsCheck() {
        return smsCheck;
    }

    public void setSmsCheck(boolean smsCheck) {
        this.smsCheck = smsCheck;
    }

    public boolean isTimeOut() {
        return chType == Pack.PAYBACK_TIMEOUT;
    }

    public boolean isChCash() {
        return chType == Pack.PAYBACK_CASH;
    }

    public boolean isChPin() {
        return chType == Pack.PAYBACK_PIN;
    }

    public boolean isChMob() {
        return chType == Pack.PAYBACK_MOBILE;
    }

    public boolean isChSrv() {
        return chType == Pack.PAYBACK_SERVICE;
    }

    public void setChType(int chType) {
        this.chType = chType;
    }

    @Override
    public String toString() {
        return "PaymentEndingState{" + "cancel=" + cancel + ", smsCheck=" + smsCheck + ", chType=" + chType + '}';
    }
}
