/*
 * Formats sums as text and shows "-" for a null sum; the two-argument form can also drop a ".00"
 * fraction.
 */
package gardenia.core;

import ru.softlogic.cash.Sum;
import ru.softlogic.hardware.currency.SumFormatter;

public class AppSumFormatter extends SumFormatter {

    public static String asStr(Sum sum) {
        if (sum == null) return "-";
        return asStr(sum.getValue(), sum.getCurrency(), null);
    }

    public static String asStr(Sum sum, boolean dropZeros) {
        if (sum == null) return "-";
        String val = asStr(sum.getValue(), sum.getCurrency(), null);
        // Every ".00" occurrence is removed, so 5.00 becomes 5.
        return dropZeros ? val.replace(".00", "") : val;
    }
}
