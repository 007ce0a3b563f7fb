/*
 * Looks up currency rates from the References rate list, keeping only rates whose start date is
 * not in the future. A pair lookup first tries rates bound to the given service, then rates bound
 * to no service. Among the matches it returns the one that sorts first under RateComparator. The
 * four-argument form wraps the result in a CRWrap and can fall back to the reversed pair, marking
 * the wrapper inverse.
 */
package gardenia.utils;

import gardenia.app.id.LoggerId;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import ru.softlogic.hardware.currency.CurrencyHelper;
import ru.softlogic.reference.References;
import ru.softlogic.reference.currency.CurrencyPair;
import ru.softlogic.reference.currency.CurrencyRate;

/**
 * Вспомогательные методы поиска курсов валют.
 */
public class FxHelper {

    /**
     * допустимая погрешность: курс учитывается, если он больше этой величины
     */
    private static final double E = 1E-8;

    private FxHelper() {
    }

    /**
     * Ищет курс для валюты среди курсов, уже вступивших в действие.
     */
    public static CurrencyRate getRate(String currency) {
        List<CurrencyRate> filtered = new LinkedList<>();
        CurrencyRate[] crs = References.getCurrencyRates();
        // Both the raw list and the filtered list are logged to the payment log on every call.
        LoggerId.PAY.info("nf=" + Arrays.toString(crs));
        Date now = new Date();
        if (crs != null) {
            for (CurrencyRate cr : crs) {
                if (currency.equals(cr.getCurrency()) && (cr.getFrom().compareTo(now) <= 0)) {
                    filtered.add(cr);
                }
            }
        }

        LoggerId.PAY.info("filtered=" + filtered);

        if (filtered.isEmpty()) {
            return null;
        }

        if (filtered.size() != 1) {
            // The order is ascending by start date, so the earliest start date among the effective
            // rates is returned.
            Collections.sort(filtered, new RateComparator());
        }

        return filtered.get(0);

    }

    public static CRWrap getRate(Short srvId, String fromCurr, String toCurr, boolean calcReverce) {
        CurrencyRate cr = getRate(srvId, fromCurr, toCurr);
        // The reverse pair is tried only when the direct pair has no rate. Example: there is no
        // USD to EUR rate but an EUR to USD rate exists, so that rate is returned wrapped with
        // inverse set.
        if (cr == null && calcReverce) {
            cr = getRate(srvId, toCurr, fromCurr);
            if (cr != null) {
                return new CRWrap(cr, true);
            } else {
                return null;
            }

        } else {
            if (cr == null) {
                return null;
            }
            return new CRWrap(cr, false);
        }
    }

    /**
     * Ищет курс для пары валют: сначала курс услуги, затем общий курс пары.
     */
    public static CurrencyRate getRate(Short srvId, String fromCurr, String toCurr) {
        CurrencyHelper.checkCurrency(fromCurr);
        CurrencyHelper.checkCurrency(toCurr);

        if (fromCurr.equals(toCurr)) {
            // Same currency: a synthetic rate of 1 with nominal 1, dated now, is returned without
            // consulting References.
            return new CurrencyRate(new Date(), fromCurr, toCurr, 1, 1.0, new CurrencyPair(fromCurr, toCurr), 1.0);
        }

        List<CurrencyRate> filtered = new LinkedList<>();
        CurrencyRate[] crs = References.getCurrencyRates();

        Date now = new Date();
        if (crs == null) {
            return null;
        }

        if (srvId != null) {
            for (CurrencyRate cr : crs) {
                //filter by srv
                if (srvId.equals(cr.getServiceId()) && (cr.getCurrencyPair() != null) && ((cr.getBid()) > E) && (fromCurr.equals(cr.getCurrencyPair().getBaseCurrency()) && (toCurr.equals(cr.getCurrencyPair().getCurrency()))) && (cr.getFrom().compareTo(now) <= 0)) {
                    filtered.add(cr);
                }
            }
        }

        // if srv special rate not find;
        // get general rate for pair;
        // filtered by pair
        if (filtered.isEmpty()) {
            // This pass takes only rates that are not bound to a service.
            for (CurrencyRate cr : crs) {

                if ((cr.getServiceId() == null) && (cr.getCurrencyPair() != null) && ((cr.getBid()) > E) && (fromCurr.equals(cr.getCurrencyPair().getBaseCurrency()) && (toCurr.equals(cr.getCurrencyPair().getCurrency()))) && (cr.getFrom().compareTo(now) <= 0)) {
                    filtered.add(cr);
                }
            }
        }

        // Null when neither pass matched; a null rate list has already returned null above.
        if (filtered.isEmpty()) {
            return null;
        }
        if (filtered.size() != 1) {
            Collections.sort(filtered, new RateComparator());
        }
        // first rate after sorting by START date
        return filtered.get(0);

    }

}
