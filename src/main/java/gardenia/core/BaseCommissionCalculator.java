/*
 * Computes payment commission and splits an inserted amount into payout, commission and change.
 * The core calculate(cash, cashless, ...) turns input, per-note charges, stepped percentages,
 * fixed parts, min/max limits and rounding into a SumResult. The overloads taking a Service or
 * min/max commissions run it once per commission, keep the winner and record it with
 * Session.setCommission. Reverse methods search or invert the formula to find the input needed for
 * a payout. The group, divide and donate methods chain core results, feeding each result's change
 * into the next and moving leftover input onto the first result as change.
 */
package gardenia.core;

import gardenia.module.PackUtility;
import gardenia.session.Session;
import gardenia.utils.FinUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import ru.softlogic.cash.Sum;
import ru.softlogic.cash.unit.CashUnit;
import ru.softlogic.reference.service.Service;
import ru.softlogic.service.comission.Commission;
import ru.softlogic.service.comission.CommissionStep;
import ru.softlogic.service.comission.CommissionType;
import ru.softlogic.service.comission.CommissionUnit;
import ru.softlogic.service.comission.FeeSum;
import ru.softlogic.service.comission.SumResult;

public class BaseCommissionCalculator {

    /**
     * Uses the service's own minimum and maximum commissions as the alternatives to the dealer
     * commission.
     */
    public static SumResult calculate(Sum cash, Sum cashlees, Map<CashUnit, Integer> denominations, Commission commission, Service service, boolean ignoreMinMaxComm, Sum trade, Sum maxPaymentSum, FeeSum providerFee) {
        return calculate(cash, cashlees, denominations, commission, service.getMinComm(), service.getMaxComm(), ignoreMinMaxComm, trade, maxPaymentSum, providerFee);
    }

    /**
     * A provider fee bypasses every commission. Otherwise the dealer result is replaced by the
     * minimum-commission result when that one is larger or pays nothing out, but only if the
     * dealer result pays something. It is then replaced by the maximum-commission result when that
     * one is smaller. Session.setCommission follows each choice. Example: dealer 50, min 80, max
     * 70 returns 70 and records the max commission.
     */
    private static SumResult calculate(Sum cash, Sum cashlees, Map<CashUnit, Integer> denominations, Commission commission, Commission minCommission, Commission maxCommission, boolean ignoreMinMaxComm, Sum trade, Sum maxPaymentSum, FeeSum providerFee) {
        if (providerFee != null) {
            return calculate(cash, cashlees, trade, maxPaymentSum, providerFee);
        } else {
            SumResult dealerResult = calculate(cash, cashlees, denominations, commission, trade, maxPaymentSum);
            Session.setCommission(commission);
            SumResult serviceResult;
            if ((!ignoreMinMaxComm) && (!dealerResult.getOut().isEmpty())) {
                if (minCommission != null) {
                    serviceResult = calculate(cash, cashlees, denominations, minCommission, trade, maxPaymentSum);
                    if ((serviceResult.getOut().isEmpty()) || (serviceResult.getCommission().compareTo(dealerResult.getCommission()) > 0)) {
                        dealerResult = serviceResult;
                        Session.setCommission(minCommission);
                    }
                }
            }
            // This check runs after the minimum, so a smaller maximum overrides a minimum that
            // won; unlike the minimum, it does not depend on the dealer payout.
            if ((!ignoreMinMaxComm) && (maxCommission != null)) {
                serviceResult = calculate(cash, cashlees, denominations, maxCommission, trade, maxPaymentSum);
                if (serviceResult.getCommission().compareTo(dealerResult.getCommission()) < 0) {
                    Session.setCommission(maxCommission);
                    return serviceResult;
                }
            }
            return dealerResult;
        }
    }

    /**
     * Nulls in cash, cashless or commission throw IllegalArgumentException, and the currency comes
     * from cash. The returned SumResult holds cash, cashless, out, provider out, commission and
     * change, in that order.
     */
    public static SumResult calculate(Sum cash, Sum cashless, Map<CashUnit, Integer> denominations, Commission commission, Sum trade, Sum maxPaymentSum) {
        if (cash == null)
            throw new IllegalArgumentException("Cash sum in must be equals or great zero");
        if (cashless == null) {
            throw new IllegalArgumentException("Cashless sum in must be equals or great zero");
        }
        if (commission == null) {
            throw new IllegalArgumentException("Comission is null");
        }
        Sum in = cash.add(cashless);
        String curr = cash.getCurrency();
        Sum sum0 = new Sum(0, curr);
        Sum nomSum = sum0;
        Sum nomComm = sum0;
        // Each commission unit with a fixed value whose cash unit id matches an inserted
        // denomination adds count times nominal to nomSum and count times its fixed value to
        // nomComm. Example: three notes of 100 with a unit fee of 5 give nomSum 300 and nomComm
        // 15.
        if ((denominations != null) && (!denominations.isEmpty()) && (commission.getUnits() != null) && (!commission.getUnits().isEmpty())) {
            for (CommissionUnit cu : commission.getUnits()) {
                for (CashUnit cashUnit : denominations.keySet()) {
                    if ((cu.getCashUnit() == cashUnit.getId()) && (cu.getFixedValue() != null)) {
                        int count = denominations.get(cashUnit).intValue();
                        nomSum = nomSum.add(cashUnit.getNominal().mul(count));
                        nomComm = nomComm.add(cu.getFixedValue().mul(count));
                    }
                }
            }
        }

        Sum baseSum;
        // The percentage base is the trade sum when one is given, else the maximum payment sum
        // when it is below the input, else the whole input. With separate unit-type calculation
        // on, nomSum is taken off that base, so notes already charged per unit get no percentage.
        if ((trade != null) && (!trade.isEmpty())) {
            baseSum = trade;
        } else {
            if ((maxPaymentSum != null) && (!maxPaymentSum.isEmpty()) && (maxPaymentSum.compareTo(in) < 0)) {
                baseSum = maxPaymentSum;
            } else {
                baseSum = in;
                if (Boolean.TRUE.equals(commission.getSeparateUnitTypesCalc())) {
                    baseSum = baseSum.sub(nomSum);
                }
            }
        }

        double percentValue = commission.getPercentValue();
        Sum fixedValue = commission.getFixedValue();
        CommissionStep cs = null;
        // A matching step replaces both the percentage and the fixed value and is kept in cs for
        // its own limits; if no threshold is at or below the base, the commission's own values
        // stay.
        if ((commission.getSteps() != null) && (commission.getSteps().size() > 0)) {
            // take the largest step whose threshold does not exceed the base sum
            Iterator iterator = commission.getSteps().descendingSet().iterator();
            do {
                if (!iterator.hasNext()) break;
                CommissionStep step = (CommissionStep) iterator.next();
                if (step.getSum().compareTo(baseSum) <= 0) {
                    cs = step;
                    percentValue = step.getPercentValue();
                    fixedValue = step.getFixedValue();
                    break;
                }
            } while (true);
        }
        Sum sumCommission;

        // The inverse form takes the share already contained in the base: 10 percent on 110 gives
        // 110 * 10 / 110 = 10, while the direct form gives 11.
        if (commission.getType() == CommissionType.Inverce) {
            sumCommission = baseSum.mul(percentValue / (100.0D + percentValue));
        } else {
            sumCommission = baseSum.mul(percentValue / 100.0D);
        }
        if (fixedValue != null) {
            sumCommission = sumCommission.add(fixedValue);
        }
        if ((denominations != null) && (!denominations.isEmpty()) && (commission.getUnits() != null) && (!commission.getUnits().isEmpty()) && (!nomComm.isEmpty())) {
            sumCommission = sumCommission.add(nomComm);
        }

        // The step minimum is tried first; when it is absent or does not raise the sum, the
        // commission-wide minimum is still checked. The maximum works the same way and runs
        // afterwards, so it wins over a larger minimum.
        if ((cs != null) && (cs.getMin() != null) && (!cs.getMin().isEmpty()) && (sumCommission.compareTo(cs.getMin()) < 0)) {
            sumCommission = cs.getMin();
        } else if ((commission.getMin() != null) && (!commission.getMin().isEmpty()) && (sumCommission.compareTo(commission.getMin()) < 0)) {
            sumCommission = commission.getMin();
        }
        if ((cs != null) && (cs.getMax() != null) && (!cs.getMax().isEmpty()) && (sumCommission.compareTo(cs.getMax()) > 0)) {
            sumCommission = cs.getMax();
        } else if ((commission.getMax() != null) && (!commission.getMax().isEmpty()) && (sumCommission.compareTo(commission.getMax()) > 0)) {
            sumCommission = commission.getMax();
        }

        // A remainder from divRest raises the commission by the round order minus that remainder;
        // a remainder of 3 with order 10 adds 7.
        if ((commission.getRoundOrder() != null) && (!commission.getRoundOrder().isEmpty())) {
            Sum rest = sumCommission.divRest(commission.getRoundOrder());
            if (!rest.isEmpty())
                sumCommission = sumCommission.add(commission.getRoundOrder().sub(rest));
        }
        // When the commission covers the whole input, nothing is paid out and all of the input is
        // returned as change.
        if (sumCommission.compareTo(in) >= 0) {
            return new SumResult(cash, cashless, sum0, sum0, sumCommission, in, null);
        } else {
            Sum sumOut = in.sub(sumCommission);
            // With a trade sum the payout is exactly that trade, or nothing when the input after
            // commission cannot cover it. Example: input 120, commission 10, trade 100 gives out
            // 100 and change 10.
            if ((trade != null) && (!trade.isEmpty())) {
                if (sumOut.compareTo(trade) < 0) {
                    return new SumResult(cash, cashless, sum0, sum0, sumCommission, in, null);
                }
                return new SumResult(cash, cashless, trade, trade, sumCommission, sumOut.sub(trade), null);
            }

            // The payout is capped and the rest becomes change: input 600, commission 20, cap 500
            // gives change 80. If the change would be negative, payout and commission are zero and
            // all input is change.
            if ((maxPaymentSum != null) && (!maxPaymentSum.isEmpty()) && (sumOut.compareTo(maxPaymentSum) > 0)) {
                sumOut = maxPaymentSum;
                Sum change = in.sub(sumOut).sub(sumCommission);
                if (change.compareTo(sum0) >= 0) {
                    return new SumResult(cash, cashless, sumOut, sumOut, sumCommission, change, null);
                }
                return new SumResult(cash, cashless, sum0, sum0, sum0, in, null);
            }

            return new SumResult(cash, cashless, sumOut, sumOut, sumCommission, sum0, null);
        }
    }

    /**
     * Finds the input needed for a payment of exactly trade. A zero-percent step whose threshold
     * equals trade gives trade plus that step's fixed value directly.
     */
    public static Sum calculate(Sum trade, Commission commission) {
        if (trade == null) {
            throw new NullPointerException("Trade is null");
        }
        String curr = trade.getCurrency();
        Sum sum0 = new Sum(0, curr);
        if ((commission.getSteps() != null) && (commission.getSteps().size() > 0)) {
            for (CommissionStep step : commission.getSteps().descendingSet()) {
                if ((step.getSum().compareTo(trade) == 0) && (step.getPercentValue() == 0.0D)) {
                    return trade.add(step.getFixedValue());
                }
            }
        }
        // The search starts at in = trade with a step of trade/2. When the payout reaches trade,
        // in drops by step and step halves; otherwise in rises by step. It returns in when a
        // covering amount is found while step is 1. Since trade is also passed as the trade sum,
        // each trial pays either exactly trade or zero.
        Sum step = trade.div(2.0D);
        Sum in = trade;
        while (true) {
            Sum res = calculate(in, sum0, null, commission, trade, null).getOut();
            if (res.compareTo(trade) >= 0) {
                if (step.getValue() == 1) {
                    return in;
                }
                in = in.sub(step);
                step = step.div(2.0D);
            } else {
                in = in.add(step);
            }
        }
    }

    public static Sum calculate(Sum trade, Commission commission, Service service, boolean ignoreMinMaxComm, FeeSum providerFee) {
        return calculate(trade, commission, service.getMinComm(), service.getMaxComm(), ignoreMinMaxComm, providerFee);
    }

    /**
     * Applies the same selection to required inputs: the minimum-commission input replaces the
     * dealer one when larger, and the maximum-commission input replaces it when smaller, each
     * recorded via Session.setCommission. A provider fee returns trade plus the fee.
     */
    public static Sum calculate(Sum trade, Commission commission, Commission minComm, Commission maxComm, boolean ignoreMinMaxComm, FeeSum providerFee) {
        if (providerFee != null) {
            return calculate(trade, providerFee);
        }
        Sum dealerResult = calculate(trade, commission);
        Sum minRes;
        Session.setCommission(commission);
        if ((!ignoreMinMaxComm) && (minComm != null)) {
            minRes = calculate(trade, minComm);
            if (minRes.compareTo(dealerResult) > 0) {
                dealerResult = minRes;
                Session.setCommission(minComm);
            }
        }
        if ((!ignoreMinMaxComm) && (maxComm != null)) {
            minRes = calculate(trade, maxComm);
            if (minRes.compareTo(dealerResult) < 0) {
                dealerResult = minRes;
                Session.setCommission(maxComm);
            }
        }
        return dealerResult;
    }

    /**
     * Finds the largest purchase that fits limitSum together with its own commission. The first
     * branch searches iteratively; otherwise the percentage formula is inverted directly.
     */
    public static Sum calculateMaxPurchase(Sum limitSum, Commission commission) {
        if ((commission == null) || (commission.getSteps() != null)) {
            Sum sum0 = new Sum(0, limitSum.getCurrency());
            Sum step = limitSum.div(2.0D);
            Sum in = limitSum;
            int dif = 0;
            // Each round tries in minus step, with commission computed on that amount as the
            // trade. dif is set at the end of the round from that commission plus the current
            // amount minus limitSum, and it steers the next round. While dif is below step, step
            // halves and the trial restarts from the previous amount plus the new step. The loop
            // stops when dif is not positive and step is 1.
            do {
                Sum tmp = in;

                in = in.sub(step);
                SumResult res = calculate(in, sum0, null, commission, in, null);

                if (dif < step.getValue()) {
                    step = step.div(2.0D);
                    in = tmp.add(step);
                }
                if ((dif <= 0) && (step.getValue() == 1)) {
                    in = in.sub(step);
                    break;
                }

                dif = res.getCommission().add(in).getValue() - limitSum.getValue();
            } while (true);
            return in;
        }
        Sum result = limitSum;
        double percentValue = commission.getPercentValue();
        // For direct 10 percent, limit 110 gives 110 * (1 - 10/110) = 100, whose commission of 10
        // fills the limit. For inverse 10 percent, limit 120 gives 120 * 110/120 = 110, whose
        // inverse commission of 10 fills it.
        if (commission.getType() == CommissionType.Inverce) {
            result = limitSum.mul((100.0D + percentValue) / (100.0D + 2.0D * percentValue));
        } else {
            result = limitSum.mul(1.0D - percentValue / (100.0D + percentValue));
        }
        if (commission.getFixedValue() != null) {
            result = result.sub(commission.getFixedValue());
        }
        // The implied commission, limit minus result, is computed once and compared against the
        // minimum and a non-empty maximum; outside a bound, the purchase becomes limit minus that
        // bound.
        Sum comm = limitSum.sub(result);
        if (comm.compareTo(commission.getMin()) < 0) {
            result = limitSum.sub(commission.getMin());
        }
        if (!commission.getMax().isEmpty()) {
            if (comm.compareTo(commission.getMax()) > 0) {
                result = limitSum.sub(commission.getMax());
            }
        }
        return result;
    }

    /**
     * Adds up the inputs needed for each trade, each computed independently under the same
     * commission choice.
     */
    public static Sum calculate(List<Sum> trade, Commission commission, Service service, boolean ignoreMinMaxComm, FeeSum providerFee) {
        Sum sr = FinUtils.createVoidSum();
        for (Sum st : trade) {
            Sum s = calculate(st, commission, service, ignoreMinMaxComm, providerFee);
            sr = sr.add(s);
        }
        return sr;
    }

    /**
     * Change, commission, payout and provider payout are summed over the results, while cash and
     * cashless come from the arguments.
     */
    public static SumResult calculateGroupResult(List<SumResult> sums, Sum cash, Sum cashlees) {
        Sum sCash = cash;
        Sum sCashLess = cashlees;
        Sum sChange = FinUtils.createVoidSum();
        Sum sCommission = FinUtils.createVoidSum();
        Sum sOut = FinUtils.createVoidSum();
        Sum sOutProv = FinUtils.createVoidSum();

        for (SumResult s : sums) {
            sChange = sChange.add(s.getChange());
            sCommission = sCommission.add(s.getCommission());
            sOut = sOut.add(s.getOut());
            sOutProv = sOutProv.add(s.getOutProv());
        }

        return new SumResult(sCash, sCashLess, sOut, sOutProv, sCommission, sChange, null);
    }

    /**
     * Pays several trades in turn from one input, each charged from the change left by the
     * previous one. Per-note charges apply only to the first calculated trade. There is one result
     * per trade. Zeroed placeholders fill in when opr exceeds the original input, and after the
     * first trade that pays nothing. Unspent input becomes change on the first result; all other
     * results carry zero change.
     */
    public static List<SumResult> calculateGroupResults(Sum in, Commission commission, Map<CashUnit, Integer> denominations, Service service, boolean ignoreMinMaxComm, List<Sum> trades, Sum opr, Sum maxPaymentSum) {
        Sum input = new Sum(in);
        Sum s0 = FinUtils.createVoidSum();
        boolean breaking = false;
        List<SumResult> results = new LinkedList<SumResult>();
        boolean first = true;
        if ((trades != null) && (!trades.isEmpty())) {
            for (Sum trade : trades) {
                if (((opr != null) && (!opr.isEmpty()) && (opr.compareTo(in) > 0)) || (breaking)) {
                    results.add(new SumResult(s0, s0, s0, s0, s0, s0, null));
                } else {
                    if (first) {
                        first = false;
                    } else {
                        denominations = null;
                    }
                    SumResult result = calculate(input, s0, denominations, commission, service, ignoreMinMaxComm, trade, maxPaymentSum, null);
                    if (result.getOut().isEmpty()) {
                        results.add(new SumResult(s0, s0, s0, s0, s0, s0, null));
                        breaking = true;
                    } else {
                        input = new Sum(result.getChange());
                        result = new SumResult(result.getCash(), result.getCashLess(), result.getOut(), result.getOutProv(), result.getCommission(), s0, null);
                        results.add(result);
                    }
                }
            }
            if (!input.isEmpty()) {
                SumResult sr = results.get(0);
                sr = new SumResult(sr.getCash(), sr.getCashLess(), sr.getOut(), sr.getOutProv(), sr.getCommission(), new Sum(input), null);
                results.set(0, sr);
            }
        }
        return results;
    }

    /**
     * Moves change to a donation only when a donation service, a positive donation, some change
     * and a requirement met by cash plus cashless are all present, and the cash currency matches
     * the service's input currency. Up to donate is given; when change falls short of donate but
     * reaches the service minimum (1 if unset), the whole change is given. Example: change 30,
     * donate 50, minimum 10 donates 30.
     */
    public static SumResult calculateGroupDonate(SumResult result, Sum donate, Service donateSrv, Sum req) {
        if ((donateSrv != null) && (donate != null) && (!donate.isEmpty()) && (!result.getChange().isEmpty()) && (req != null) && (result.getCash().add(result.getCashLess()).compareTo(req) >= 0)) {
            if (!result.getCash().getCurrency().equals(donateSrv.getInCurrency())) {
                return result;
            }
            Sum min = donateSrv.getMinSum();
            if ((min == null) || (min.isEmpty())) {
                min = new Sum(1, donateSrv.getInCurrency());
            }
            if (result.getChange().compareTo(donate) >= 0) {
                return new SumResult(result, donate);
            }
            if (result.getChange().compareTo(min) >= 0) {
                return new SumResult(result, result.getChange());
            }
        }
        return result;
    }

    /**
     * Splits the input into chunks, each calculated with divide as its payment cap and per-note
     * charges only on the first. A chunk equal to divide is taken only while divide is strictly
     * below the remaining input; otherwise the rest goes in one chunk. The first chunk is always
     * kept. The loop ends at the first later chunk that pays nothing, and that chunk's input
     * becomes change on the first result. With a non-negative commission, an empty chunk pays
     * nothing.
     */
    public static List<SumResult> calculateDivideResults(Sum in, Map<CashUnit, Integer> denominations, Commission comm, Commission minComm, Commission maxComm, boolean ignoreMinMaxComm, Sum divide) {
        Sum s0 = FinUtils.createVoidSum();

        List<SumResult> results = new LinkedList<SumResult>();
        boolean first = true;
        int i = 0;
        do {
            if (first) {
                first = false;
            } else {
                denominations = null;
            }
            Sum input;
            if (divide != null && divide.compareTo(in) < 0) {
                input = divide;
                in = in.sub(divide);
            } else {
                input = in;
                in = FinUtils.createVoidSum();
            }
            SumResult result = calculate(input, s0, denominations, comm, minComm, maxComm, ignoreMinMaxComm, null, divide, null);
            if ((result.getOut().isEmpty()) && (i != 0)) {
                if (!input.isEmpty()) {
                    SumResult sr = results.get(0);
                    sr = new SumResult(sr.getCash(), sr.getCashLess(), sr.getOut(), sr.getOutProv(), sr.getCommission(), new Sum(input), null);
                    results.set(0, sr);
                }
                return results;
            }
            results.add(new SumResult(result.getCash(), result.getCashLess(), result.getOut(), result.getOutProv(), result.getCommission(), s0, null));
            i++;
        } while (true);
    }

    /**
     * A full calculation with trade and maxSum comes first; if it pays nothing, it is returned
     * alone. Otherwise each opr is paid in turn from the remaining change, capped by divide. It
     * stops at the first later opr that pays nothing, and leftover input becomes change on the
     * first result.
     */
    public static List<SumResult> calculateDivideResults(Sum in, Map<CashUnit, Integer> denominations, Commission comm, Commission minComm, Commission maxComm, Sum maxSum, boolean ignoreMinMaxComm, List<Sum> oprs, Sum trade, Sum divide) {
        Sum input = new Sum(in);
        Sum s0 = FinUtils.createVoidSum();

        List<SumResult> results = new LinkedList<SumResult>();
        SumResult first = calculate(input, s0, denominations, comm, minComm, maxComm, ignoreMinMaxComm, trade, maxSum, null);
        if (!first.getOut().isEmpty()) {
            boolean firstB = true;
            for (int i = 0; i < oprs.size(); i++) {
                if (firstB) {
                    firstB = false;
                } else {
                    denominations = null;
                }
                SumResult result = calculate(input, s0, denominations, comm, minComm, maxComm, ignoreMinMaxComm, oprs.get(i), divide, null);
                if ((result.getOut().isEmpty()) && (i != 0)) {
                    break;
                }
                input = new Sum(result.getChange());
                results.add(new SumResult(result.getCash(), result.getCashLess(), result.getOut(), result.getOutProv(), result.getCommission(), s0, null));
            }
            if (!input.isEmpty()) {
                SumResult sr = results.get(0);
                sr = new SumResult(sr.getCash(), sr.getCashLess(), sr.getOut(), sr.getOutProv(), sr.getCommission(), new Sum(input), null);
                results.set(0, sr);
            }
        } else {
            results.add(first);
        }
        return results;
    }

    /**
     * Works like the fixed split, but while the remaining input exceeds the service's divide-to
     * value, each chunk is drawn by PackUtility.getRandom between divide-from and divide-to with
     * the service rounding. The last chunk takes the rest, and each chunk is its own payment cap.
     */
    public static List<SumResult> calculateRandomDivideResults(Sum in, Map<CashUnit, Integer> denominations, Commission comm, Commission minComm, Commission maxComm, Service s, boolean ignoreMinMaxComm) {
        Sum s0 = FinUtils.createVoidSum();

        List<SumResult> results = new LinkedList<SumResult>();
        int i = 0;
        boolean first = true;
        do {
            if (first) {
                first = false;
            } else {
                denominations = null;
            }
            Sum divide;
            if (in.compareTo(s.getDivideSumTo()) > 0) {
                divide = PackUtility.getRandom(s.getDivideSumFrom().getValue(), s.getDivideSumTo().getValue(), s.getDivideSumRound(), in.getCurrency());
                in = in.sub(divide);
            } else {
                divide = new Sum(in);
                in = FinUtils.createVoidSum();
            }
            SumResult result = calculate(divide, s0, denominations, comm, minComm, maxComm, ignoreMinMaxComm, null, divide, null);
            if ((result.getOut().isEmpty()) && (i != 0)) {
                if (!divide.isEmpty()) {
                    SumResult sr = results.get(0);
                    sr = new SumResult(sr.getCash(), sr.getCashLess(), sr.getOut(), sr.getOutProv(), sr.getCommission(), new Sum(divide), null);
                    results.set(0, sr);
                }
                return results;
            }
            results.add(new SumResult(result.getCash(), result.getCashLess(), result.getOut(), result.getOutProv(), result.getCommission(), s0, null));
            i++;
        } while (true);
    }

    /**
     * Finds the input needed for a payout of sumOut. With steps, it runs the same halving search
     * as the trade search, but passes the trial amount as the trade. Without steps, the commission
     * is grossed up in integer units with float rounding.
     */
    public static Sum calculateSumIn(Sum sumOut, Commission commission) {
        TreeSet<CommissionStep> steps = commission.getSteps();

        if ((steps != null) && (steps.size() > 0)) {
            Sum step = sumOut.div(2.0D);
            Sum sum0 = new Sum(0, sumOut.getCurrency());
            Sum in = sumOut;
            while (true) {
                Sum res = calculate(in, sum0, null, commission, in, null).getOut();
                if (res.compareTo(sumOut) >= 0) {
                    if (step.getValue() == 1) {
                        return in;
                    }
                    in = in.sub(step);
                    step = step.div(2.0D);
                } else {
                    in = in.add(step);
                }
            }
        }
        int sumOutValue = sumOut.getValue();
        float maxPercent = (float) commission.getPercentValue();
        Sum fixedValue = commission.getFixedValue();
        int commFixValue = fixedValue == null ? 0 : fixedValue.getValue();
        int comm;
        int fixCom;
        // Inverse: 100 at 10 percent gives commission 10 and input 110. Direct uses p / (100 - p):
        // 90 at 10 percent gives 10 and input 100, whose direct commission of 10 leaves 90. The
        // fixed fee is grossed up with the same factor before the minimum and non-zero maximum
        // clamps.
        if (commission.getType() == CommissionType.Inverce) {
            comm = Math.round(sumOutValue * maxPercent / 100.0f);
            fixCom = Math.round(commFixValue * maxPercent / 100.0f);
        } else {
            comm = Math.round(sumOut.getValue() * maxPercent / (100.0f - maxPercent));
            fixCom = Math.round(commFixValue * maxPercent / (100.0f - maxPercent));
        }
        comm += commFixValue + fixCom;
        int minValue = commission.getMin() == null ? 0 : commission.getMin().getValue();
        comm = Math.max(comm, minValue);
        Sum max = commission.getMax();
        if (max != null && max.getValue() != 0) comm = Math.min(comm, max.getValue());
        return new Sum(sumOutValue + comm, sumOut.getCurrency());
    }

    /**
     * The commission is the provider fee itself in the cash currency, with no percentages, steps
     * or limits. The same trade and cap rules then decide payout and change, and the fee object
     * goes into every result.
     */
    public static SumResult calculate(Sum cash, Sum cashless, Sum trade, Sum maxPaymentSum, FeeSum providerFee) {
        if (cash == null)
            throw new IllegalArgumentException("Cash sum in must be equals or great zero");
        if (cashless == null) {
            throw new IllegalArgumentException("Cashless sum in must be equals or great zero");
        }
        if (providerFee == null) {
            throw new IllegalArgumentException("Provider fee is null");
        }
        Sum in = cash.add(cashless);
        String curr = cash.getCurrency();
        Sum sum0 = new Sum(0, curr);


        Sum sumCommission = new Sum(providerFee.getFee(), curr);

        if (sumCommission.compareTo(in) >= 0) {
            return new SumResult(cash, cashless, sum0, sum0, sumCommission, in, providerFee);
        }

        Sum sumOut = in.sub(sumCommission);

        if ((trade != null) && (!trade.isEmpty())) {
            if (sumOut.compareTo(trade) < 0) {
                return new SumResult(cash, cashless, sum0, sum0, sumCommission, in, providerFee);
            }
            return new SumResult(cash, cashless, trade, trade, sumCommission, sumOut.sub(trade), providerFee);
        }

        if ((maxPaymentSum != null) && (!maxPaymentSum.isEmpty()) && (sumOut.compareTo(maxPaymentSum) > 0)) {
            sumOut = maxPaymentSum;
            Sum change = in.sub(sumOut).sub(sumCommission);
            if (change.compareTo(sum0) >= 0) {
                return new SumResult(cash, cashless, sumOut, sumOut, sumCommission, change, providerFee);
            }
            return new SumResult(cash, cashless, sum0, sum0, sum0, in, providerFee);
        }

        return new SumResult(cash, cashless, sumOut, sumOut, sumCommission, sum0, providerFee);
    }

    /**
     * The required input is the trade value plus the provider fee, in the trade currency.
     */
    private static Sum calculate(Sum trade, FeeSum providerFee) {
        if (providerFee == null) {
            throw new IllegalArgumentException("Ставка комиссии провайдера не может быть null");
        }
        return new Sum(trade.getValue() + providerFee.getFee(), trade.getCurrency());
    }
}
