/*
 * Orders currency rates by start date, ascending, so after sorting the rate that takes effect
 * earliest comes first; FxHelper sorts with it.
 */
package gardenia.utils;

import java.io.Serializable;
import java.util.Comparator;

import ru.softlogic.reference.currency.CurrencyRate;

/**
 * Компаратор для сортировки курсов по дате старта
 */
class RateComparator implements Comparator<CurrencyRate>, Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    public int compare(CurrencyRate o1, CurrencyRate o2) {
        return o1.getFrom().compareTo(o2.getFrom());
    }

}
