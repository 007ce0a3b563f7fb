/*
 * Checks the commission arithmetic of BaseCommissionCalculator.calculate on sums in kopecks:
 * percent plus fixed, the inverse type, commission-wide limits, stepped rates, and a commission
 * larger than the input.
 */
package gardenia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import ru.softlogic.cash.Sum;
import ru.softlogic.service.comission.Commission;
import ru.softlogic.service.comission.CommissionStep;
import ru.softlogic.service.comission.CommissionType;
import ru.softlogic.service.comission.SumResult;

class BaseCommissionCalculatorTest {

    private static Sum rub(int kopecks) {
        return new Sum(kopecks, "RUB");
    }

    private static SumResult pay(int cash, Commission c) {
        // Only the cash sum varies; the second sum is zero and the other arguments are null.
        return BaseCommissionCalculator.calculate(rub(cash), rub(0), null, c, null, null);
    }

    @Test
    void commissionFromPercentFixedStepsAndLimits() {
        // percent and fixed part: 2% of 100.00 plus 0.50
        Commission c = new Commission(1);
        c.setPercentValue(2.0);
        c.setFixedValue(rub(50));
        SumResult r = pay(10000, c);
        // 2% of 10000 is 200, and the fixed 50 makes 250, leaving 9750 to pay out.
        assertEquals(rub(250), r.getCommission());
        assertEquals(rub(9750), r.getOut());
        assertEquals(rub(0), r.getChange());

        // inverse: the commission is inside the sum (2% of 100.00 in 102.00)
        Commission inv = new Commission(2);
        inv.setType(CommissionType.Inverce);
        inv.setPercentValue(2.0);
        // 10200 holds 100.00 plus its 2%: 10200 * 2 / 102 = 200.
        assertEquals(rub(200), pay(10200, inv).getCommission());

        // commission-wide minimum and maximum
        Commission lim = new Commission(3);
        lim.setPercentValue(1.0);
        lim.setMin(rub(100));
        lim.setMax(rub(300));
        // 1% of 5000 is 50, raised to the minimum 100; 1% of 50000 is 500, cut to the maximum 300.
        assertEquals(rub(100), pay(5000, lim).getCommission());
        assertEquals(rub(300), pay(50000, lim).getCommission());

        // steps: the largest threshold not above the sum wins, with its own min and max
        Commission st = new Commission(4);
        st.setPercentValue(5.0);
        TreeSet<CommissionStep> steps = new TreeSet<>();
        steps.add(new CommissionStep(rub(0), 3.0, null));
        CommissionStep from100 = new CommissionStep(rub(10000), 1.0, rub(20));
        from100.setMax(rub(150));
        steps.add(from100);
        st.setSteps(steps);
        // Below 10000 the zero step applies: 3% of 5000 is 150, where the commission's own 5%
        // would give 250.
        assertEquals(rub(150), pay(5000, st).getCommission());
        // From 10000 the second step applies: 1% is 100 and the asserted 120 adds its 20. At 20000
        // the 220 is cut to the step's maximum of 150.
        assertEquals(rub(120), pay(10000, st).getCommission());
        assertEquals(rub(150), pay(20000, st).getCommission());

        // a commission that eats the whole input is returned as change
        Commission big = new Commission(5);
        big.setFixedValue(rub(1000));
        // A fixed 1000 is more than the 500 paid, so nothing goes out and all 500 comes back as
        // change.
        SumResult all = pay(500, big);
        assertEquals(rub(0), all.getOut());
        assertEquals(rub(500), all.getChange());
    }
}
