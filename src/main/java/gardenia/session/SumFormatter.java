/*
 * Formats money for display. Int and double amounts get the session input currency, and ints are
 * read as hundredths.
 */
package gardenia.session;

import java.math.BigDecimal;
import java.text.MessageFormat;

import ru.softlogic.cash.Sum;

public class SumFormatter {
    public static String format(Sum sum) {
        return ru.softlogic.hardware.currency.SumFormatter.asStr(sum.getValue(), sum.getCurrency(), null);
    }

    /**
     * Passes the value divided by 100 as {0} and the currency as {1}; a value of 1250 gives 12.5.
     */
    public static String format(String format, Sum sum) {
        return MessageFormat.format(format, (float) sum.getValue()/ 100f, sum.getCurrency());
    }

    public static String format(int sum) {
        return ru.softlogic.hardware.currency.SumFormatter.asStr(sum, Session.getInCurrency(), null);
    }

    public static String format(String format, int sum) {
        return MessageFormat.format(format, (float) sum / 100f, Session.getInCurrency());
    }

    /**
     * Scales to hundredths and truncates: 12.345 becomes 1234.5, then 1234.
     */
    public static String format(double sum) {
        return format(new Sum(BigDecimal.valueOf(sum).movePointRight(2).intValue(), Session.getInCurrency()));
    }

    public static String format(String format, double sum) {
        Sum s = new Sum(BigDecimal.valueOf(sum).movePointRight(2).intValue(), Session.getInCurrency());
        return format(format, s);
    }

    @Override
    public String toString() {
        return "SumFormatter{}";
    }
}
