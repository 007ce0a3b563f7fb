package gardenia.core.cash;

import ru.softlogic.cash.unit.CashUnit;

/**
 * Holds the bill and coin CashUnit arrays. They are stored and returned as given, not copied, so
 * changes to the arrays are seen by every holder.
 */
public class CompatCashProfile {

    private final CashUnit[] cashUnits;

    private final CashUnit[] coinUnits;

    public CompatCashProfile(CashUnit[] cashUnits, CashUnit[] coinUnits) {
        this.cashUnits = cashUnits;
        this.coinUnits = coinUnits;
    }

    public CashUnit[] getCashUnits() {
        return cashUnits;
    }

    public CashUnit[] getCoinUnits() {
        return coinUnits;
    }

}
