/*
 * Wraps a CurrencyRate with a flag that reads it in the opposite direction. When inverse is set,
 * the base and quote currencies swap and the stored rate is used as is; otherwise the bid is used.
 * The wrapped rate must not be null at construction, and inverse() yields a second wrapper over
 * the same rate.
 */
package gardenia.utils;

import ru.softlogic.reference.currency.CurrencyRate;

/**
 * Класс-обертка для учета обратных курсов.
 */
public class CRWrap {

    private CurrencyRate cr;
    private boolean inverse;

    public CRWrap(CurrencyRate cr, boolean inverse) {
        if (cr == null) {
            throw new NullPointerException("CurrencyRate is null");
        }
        this.cr = cr;
        this.inverse = inverse;
    }

    public CurrencyRate getCr() {
        return cr;
    }

    public void setCr(CurrencyRate cr) {
        this.cr = cr;
    }

    public boolean isInverse() {
        return inverse;
    }

    public void setInverse(boolean inverse) {
        this.inverse = inverse;
    }

    /**
     * Example: a bid of 4.0 without inversion gives 0.25; with inversion getRate() of the wrapped
     * rate is returned unchanged.
     */
    public double getRate() {
        return inverse ? cr.getRate() : (1.0 / cr.getBid());
    }

    public double getRateView() {
        return inverse ? cr.getRate() : cr.getBid();
    }

    public int getNominal() {
        return cr.getNominal();
    }

    public String getBaseCurrency() {
        return inverse ? cr.getCurrency() : cr.getBaseCurrency();
    }

    public String getCurrency() {
        return inverse ? cr.getBaseCurrency() : cr.getCurrency();
    }

    public CRWrap inverse() {
        return new CRWrap(cr, !inverse);
    }

    @Override
    public String toString() {
        return "CRWrap{" + "cr=" + cr + ", inverse=" + inverse + '}';
    }

}
