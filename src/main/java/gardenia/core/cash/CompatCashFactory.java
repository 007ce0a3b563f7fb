package gardenia.core.cash;

import gardenia.app.SystemProp;
import gardenia.utils.CompatUtils;

import java.util.ArrayList;
import java.util.List;

import ru.softlogic.cash.unit.CashUnit;
import ru.softlogic.hardware.currency.Cash;
import ru.softlogic.hardware.currency.CashProfileException;
import ru.softlogic.hardware.currency.Denomination;

/**
 * Currency of the terminal and the notes and coins of a currency as cash units.
 */
public final class CompatCashFactory {

    private CompatCashFactory() {
    }

    /**
     * Currency of the terminal (system property "currency", RUB by default).
     */
    public static String getSystemCurrency() {
        return SystemProp.getDefaultCurrency();
    }

    /**
     * A service without its own currency takes the terminal's.
     */
    public static String getCurrency(String inCurrency) {
        return (inCurrency == null || inCurrency.trim().isEmpty()) ? getSystemCurrency() : inCurrency.trim();
    }

    /**
     * Notes (type 3) and coins (type 4) of the currency.
     */
    public static CompatCashProfile getProfile(String inCurrency) throws CashProfileException {
        List<CashUnit> bills = new ArrayList<>();
        List<CashUnit> coins = new ArrayList<>();
        for (Denomination d : Cash.getDenominations(getCurrency(inCurrency))) {
            CashUnit cu = CompatUtils.convert(d);
            if (cu.getType() == 4) {
                coins.add(cu);
            } else {
                bills.add(cu);
            }
        }
        return new CompatCashProfile(bills.toArray(new CashUnit[0]), coins.toArray(new CashUnit[0]));
    }
}
