/*
 * Computes the income sum needed for a requested outcome. It converts the outcome to minor units,
 * applies the session's commission with the service's minimum and maximum, unless the selected
 * item ignores them, and can then round the result up.
 */
package gardenia.module.input.adv;

import gardenia.core.BaseCommissionCalculator;
import gardenia.session.Session;

import ru.softlogic.cash.Sum;
import ru.softlogic.cash.unit.CashUnit;
import ru.softlogic.input.model.advanced.AdvancedCommissionCalculator;
import ru.softlogic.input.model.advanced.Rounding;
import ru.softlogic.service.comission.Commission;

public class AdvCommissionCalculatorImpl implements AdvancedCommissionCalculator {

    public AdvCommissionCalculatorImpl() {
    }

    @Override
    public Double calculateIncomeSum(Double outcome, Rounding rounding) {
        // Rounded to the nearest minor unit: 10.999 becomes 1100.
        Sum sum = new Sum((int) Math.round(outcome * 100), Session.getInCurrency());
        Commission commission = Session.getCommission();
        Commission commMin = Session.getService().getMinComm();
        Commission commMax = Session.getService().getMaxComm();
        boolean ignoreMinMax = Session.getSelectedItem().isIgnoreMinMaxCommission();
        int calc = BaseCommissionCalculator.
                calculate(sum, commission, commMin, commMax, ignoreMinMax, null).getValue();
        int calcValue = calc;
        double result = calcValue;

        if (rounding == Rounding.INTEGER) {
            // INTEGER rounds up to whole major units, that is to a multiple of 100 minor units:
            // 1234 becomes 1300, returned as 13.0.
            result = roundUp(calcValue, 100);
        } else if (rounding == Rounding.NOMINAL) {
            // NOMINAL rounds up to the smallest accepted nominal taken from the "mincash" session
            // entry; without that entry the result is returned unrounded.
            CashUnit minUnits = (CashUnit) Session.getData().get("mincash");

            if (minUnits != null) {
                int minNomValue = minUnits.getNominal().getValue();
                result = roundUp(calcValue, minNomValue);
            }
        }

        return result / 100.0;
    }

    /**
     * Adds the gap to the next multiple of roundValue: a sum of 1250 with a roundValue of 500
     * gives 1250 + 500 - 250 = 1500, and an exact multiple is returned as is. A roundValue of zero
     * would throw ArithmeticException.
     */
    private static int roundUp(int sum, int roundValue) {
        if (sum % roundValue != 0) {
            return sum + roundValue - sum % roundValue;
        } else {
            return sum;
        }
    }

}
