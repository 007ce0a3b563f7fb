/*
 * Recomputes the payment totals whenever the money held by the cash-in operation's keeper changes,
 * then publishes them to the session and the sum screen. updateViews adds up cash and cashless
 * input and merges denomination counts. It then takes one of three commission paths: group
 * commission over the session's payment list, a single undivided payment, or a payment divided
 * into several Payment copies. The pack's donate sum is then applied. Sums are written as session
 * items, and the bill acceptor is enabled or disabled. After getResult, flagSumFinal stops keeper
 * events from recomputing.
 */
package gardenia.module.stage.payment;

import gardenia.app.FxEnv;
import gardenia.app.id.LoggerId;
import gardenia.core.BaseCommissionCalculator;
import gardenia.core.hdw.bvr.oper.BaseCashInOperation;
import gardenia.core.hdw.bvr.oper.GuiCashInOperationAdapter;
import gardenia.module.PackUtility;
import gardenia.module.Payment;
import gardenia.session.Session;
import gardenia.utils.CompatUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.apache.log4j.Logger;

import plfx.screen.pay.CommonSumScreen;
import plfx.screen.pay.SumData;

import ru.softlogic.cash.Sum;
import ru.softlogic.cash.unit.CashUnit;
import ru.softlogic.hardware.currency.set.DenominationSet;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.reference.service.Service;
import ru.softlogic.service.comission.Commission;
import ru.softlogic.service.comission.FeeSum;
import ru.softlogic.service.comission.SumResult;

public class KeeperListener extends GuiCashInOperationAdapter {

    private final BaseCashInOperation operation;
    private final Commission comm;
    private final Service srv;
    private final Sum min;
    private final Sum max;
    /**
     * Fixed purchase amount; when non-empty, the divide paths split this amount instead of the
     * inserted total, and isFixedSum reports true.
     */
    private volatile Sum sumPurchase;
    /**
     * Minimum total to insert; updateViews overwrites it on the group path and on the group divide
     * path with a fixed purchase, and setRequireSum can replace it from outside.
     */
    private volatile Sum requireSum;
    private final CommonSumScreen sumScreen;
    /**
     * Null until the first updateViews; canPay relies on that to trigger the first calculation.
     */
    private volatile SumResult result;
    private final Logger log = LoggerId.PAY;
    private final boolean ignoreMinMaxComm;
    private final boolean allowReturn;
    /**
     * Set by getResult; after that keeper changes no longer recompute the result or save the pack.
     */
    private volatile boolean flagSumFinal;
    private final FeeSum providerFee;

    public KeeperListener(BaseCashInOperation operation, Commission comm, Service srv,
            Sum min, Sum max, Sum requireSum, Sum sumPurchase,
            CommonSumScreen sumScreen, boolean immc, boolean allowReturn, FeeSum providerFee) {
        this.operation = operation;
        this.comm = comm;
        this.srv = srv;
        this.min = min;
        this.max = max;
        this.requireSum = requireSum;
        this.sumPurchase = sumPurchase;
        this.sumScreen = sumScreen;
        ignoreMinMaxComm = immc;
        this.allowReturn = allowReturn;
        this.providerFee = providerFee;
    }

    /**
     * Rebuilds result from the keeper's current state and pushes a SumData to the screen. The
     * steps after the branches read result and requireSum as the chosen branch left them.
     */
    synchronized public void updateViews() {
        Sum inCash = operation.getKeeper().getInCashSum();
        Sum inCashless = operation.getKeeper().getInCashlessSum();
        Sum total = inCash.add(inCashless);
        Sum recommendSum = null;
        // Counts per cash unit are summed across all denomination sets, e.g. sets holding 3 and 2
        // notes of the same unit give 5.
        Map<CashUnit, Integer> denoms = new HashMap<>();
        for (DenominationSet denominationSet : operation.getKeeper().getInputCash().values()) {
            Map<CashUnit, Integer> convertToMap = CompatUtils.convertToMap(denominationSet.getCounts());
            for (Map.Entry<CashUnit, Integer> entry : convertToMap.entrySet()) {
                Integer count = denoms.getOrDefault(entry.getKey(), 0);
                denoms.put(entry.getKey(), count + entry.getValue());
            }
        }
        // gpDivComm must be exactly TRUE; null counts as false.
        boolean groupDivComm = Boolean.TRUE.equals(srv.getGpDivComm());
        // A fixed divide needs a non-empty divide sum; a random divide needs both range bounds
        // non-empty.
        boolean dividePayment = srv.getDivideSum() != null && !srv.getDivideSum().isEmpty();
        boolean dividePaymentRandom = srv.getDivideSumFrom() != null && !srv.getDivideSumFrom().isEmpty()
                && srv.getDivideSumTo() != null && !srv.getDivideSumTo().isEmpty();
        List<Payment> payments = Session.getPayments();
        List<Sum> paymentSums = PackUtility.getPaymentSums(Session.getPayments());
        // Group commission path: commission is computed over the sums of the payments already in
        // the session.
        if (groupDivComm && paymentSums != null) {
            // With a fixed purchase the required sum covers the whole group; otherwise the group
            // total is only a recommendation and the minimum is that of the first payment alone.
            if (sumPurchase != null && !sumPurchase.isEmpty()) {
                requireSum = BaseCommissionCalculator.calculate(paymentSums, comm, srv, ignoreMinMaxComm, providerFee);
            } else {
                recommendSum = BaseCommissionCalculator.calculate(paymentSums, comm, srv, ignoreMinMaxComm, providerFee);
                requireSum = BaseCommissionCalculator.calculate(payments.get(0).getOperationSum(), comm, srv, ignoreMinMaxComm, providerFee);
            }
            List<SumResult> srs = BaseCommissionCalculator.calculateGroupResults(total, comm, denoms,
                    srv, ignoreMinMaxComm, paymentSums, sumPurchase, max);
            result = BaseCommissionCalculator.calculateGroupResult(srs, inCash, inCashless);

            // Each group result is copied onto the payment at the same index, so srs must hold at
            // least as many entries as payments.
            IntStream.range(0, payments.size()).forEach(i -> {
                SumResult r = srs.get(i);
                Payment payment1 = payments.get(i);
                payment1.setSumOut(r.getOut());
                payment1.setSumComm(r.getCommission());
            });
            Session.setPayments(payments);
        } else {
            // The else branch is reached only when division is configured, group commission is on
            // and PackUtility returned no payment sums.
            if (!dividePayment && !dividePaymentRandom || !groupDivComm) {
                if (!dividePayment && !dividePaymentRandom) {
                    // No division: one calculation over cash and cashless input covers the whole
                    // payment.
                    result = BaseCommissionCalculator.calculate(inCash, inCashless, denoms, comm, srv, ignoreMinMaxComm, sumPurchase, max, providerFee);
                } else {
                    // Division without group commission: commission is computed once on the whole
                    // amount, the remainder is split with comm0 in every commission slot, and the
                    // real commission is then put on the first part.
                    List<Sum> sopers = null;
                    Sum totalWithoutComm = total;
                    Commission comm0 = new Commission(1);

                    result = BaseCommissionCalculator.calculate(inCash, inCashless, denoms, comm, srv, ignoreMinMaxComm, sumPurchase, max, providerFee);
                    // Read before the divide calculations and written back after them, so the
                    // session ends with this commission.
                    Commission realComm = Session.getCommission();
                    Sum sumComm = result.getCommission();
                    // Commission is subtracted only when the total covers it; e.g. total 100 with
                    // commission 3 leaves 97 to split, while a total of 2 stays 2.
                    if (total.compareTo(sumComm) >= 0) {
                        totalWithoutComm = total.sub(sumComm);
                    }
                    List<SumResult> srs;
                    if (sumPurchase != null && !sumPurchase.isEmpty()) {
                        if (dividePaymentRandom) {
                            sopers = PackUtility.getRandomDivideSums(sumPurchase, srv);
                        } else {
                            sopers = PackUtility.getDivideSums(sumPurchase, srv.getDivideSum());
                        }
                        srs = BaseCommissionCalculator.calculateDivideResults(
                                totalWithoutComm, denoms, comm0, comm0, comm0, max, ignoreMinMaxComm, sopers, sumPurchase, srv.getDivideSum());
                    } else {
                        if (dividePaymentRandom) {
                            srs = BaseCommissionCalculator.calculateRandomDivideResults(
                                    totalWithoutComm, denoms, comm0, comm0, comm0, srv, ignoreMinMaxComm);
                        } else {
                            srs = BaseCommissionCalculator.calculateDivideResults(
                                    totalWithoutComm, denoms, comm0, comm0, comm0, ignoreMinMaxComm, srv.getDivideSum());
                        }
                    }
                    Session.setCommission(realComm);
                    SumResult srtmp;
                    // The whole commission is charged to the first part, and the combined result
                    // gets the same commission.
                    if ((srtmp = srs.get(0)) != null) {
                        SumResult sres = Helper.setSRComm(srtmp, sumComm);
                        srs.set(0, sres);
                    }
                    result = BaseCommissionCalculator.calculateGroupResult(srs, inCash, inCashless);
                    result = Helper.setSRComm(result, sumComm);
                    // The list is rebuilt from copies of its first payment, one per part. Out and
                    // commission sums, and part amounts for a fixed purchase, are filled only once
                    // the total reaches requireSum.
                    Payment payment = payments.get(0);
                    payments.clear();
                    for (int i = 0; i < srs.size(); i++) {
                        Payment p = new Payment(payment);
                        if (total.compareTo(requireSum) >= 0) {
                            if (sumPurchase != null && !sumPurchase.isEmpty()) {
                                p.setOperationSum(sopers.get(i));
                            }
                            p.setSumOut(srs.get(i).getOut());
                            p.setSumComm(srs.get(i).getCommission());
                        }
                        // Each part gets a name element holding the session service's localized
                        // name.
                        p.getData().put("name", new InputElement("name", "name", Session.getServiceLang().getName(), Session.getServiceLang().getName(), 0));
                        payments.add(p);
                    }
                    Session.setPayments(payments);
                }
            } else {
                // Division with group commission: each part is charged with the tariff and the
                // service's min and max commission. For a fixed purchase, the required sum is the
                // commission total computed over all parts.
                List<Sum> sopers = null;
                List<SumResult> srs;
                if (sumPurchase != null && !sumPurchase.isEmpty()) {
                    if (dividePaymentRandom) {
                        sopers = PackUtility.getRandomDivideSums(sumPurchase, srv);
                    } else {
                        sopers = PackUtility.getDivideSums(sumPurchase, srv.getDivideSum());
                    }
                    requireSum = BaseCommissionCalculator.calculate(sopers, comm, srv, ignoreMinMaxComm, providerFee);
                    srs = BaseCommissionCalculator.calculateDivideResults(
                            total, denoms, comm, srv.getMinComm(), srv.getMaxComm(), max, ignoreMinMaxComm, sopers, sumPurchase, srv.getDivideSum());
                } else {
                    if (dividePaymentRandom) {
                        srs = BaseCommissionCalculator.calculateRandomDivideResults(
                                total, denoms, comm, srv.getMinComm(), srv.getMaxComm(), srv, ignoreMinMaxComm);
                    } else {
                        srs = BaseCommissionCalculator.calculateDivideResults(
                                total, denoms, comm, srv.getMinComm(), srv.getMaxComm(), ignoreMinMaxComm, srv.getDivideSum());
                    }
                }
                result = BaseCommissionCalculator.calculateGroupResult(srs, inCash, inCashless);
                // Same rebuild as in the branch above, but here each part carries its own
                // commission.
                Payment payment = payments.get(0);
                payments.clear();
                for (int i = 0; i < srs.size(); i++) {
                    Payment p = new Payment(payment);
                    if (total.compareTo(requireSum) >= 0) {
                        if (sumPurchase != null && !sumPurchase.isEmpty()) {
                            p.setOperationSum(sopers.get(i));
                        }
                        p.setSumOut(srs.get(i).getOut());
                        p.setSumComm(srs.get(i).getCommission());
                    }
                    p.getData().put("name", new InputElement("name", "name", Session.getServiceLang().getName(), Session.getServiceLang().getName(), 0));
                    payments.add(p);
                }
                Session.setPayments(payments);
            }
        }
        // The donate sum of the pack goes to the donate service out of the change.
        result = BaseCommissionCalculator.calculateGroupDonate(result, Session.getPayEnv().getPack().getDonateSum(),
                Session.getServiceDonate(), requireSum);
        // The change comes from the result after the donate sum has been applied.
        Sum ch = result.getChange();
        log.info("Result: " + result);
        Session.setItem("sum_income", total);
        Session.setItem("sum_outcome", result.getOut());
        Session.setItem("sum_comm", result.getCommission());
        // Empty sums are stored as null, here and in the items below.
        Session.setItem("sum_change", !ch.isEmpty() ? ch : null);
        Sum needs = null;
        if (requireSum != null) {
            // Only a positive shortfall is kept; e.g. requireSum 500 and total 300 give a need of
            // 200, while a total of 600 gives null.
            needs = requireSum.compareTo(total) > 0 ? requireSum.sub(total) : null;
        }
        Sum recommend = null;
        if (recommendSum != null) {
            recommend = recommendSum.compareTo(total) > 0 ? recommendSum.sub(total) : null;
        }
        Session.setItem("sum_min", requireSum != null && !requireSum.isEmpty() ? requireSum : null);
        Session.setItem("sum_need", needs != null && !needs.isEmpty() ? needs : null);
        Session.setItem("sum_recommend", recommend != null && !recommend.isEmpty() ? recommend : null);
        Session.setItem("sum_purchase", sumPurchase);

        // Uses the result just computed; the session item mirrors the state set on the device.
        boolean disable = isDisableTakeBills(total);
        operation.setEnable(!disable);
        Session.setItem("cash_dev_enabled", !disable);
        // canPay does not recompute here, because result is already set. The other two flags are
        // true whenever nothing has been inserted.
        SumData sd = new SumData(canPay(), total.isEmpty() || allowReturn, total.isEmpty() || !srv.isFlagExist(8L));
        if (Session.getReturnService() != null && Session.getReturnService().getUserAction() != null) {
            Session.getReturnService().getUserAction().update();
        }
        Session.notifyUpdate();
        sumScreen.updateSums(sd);
    }

    private void printSr(SumResult sr) {
        System.out.println("\nSumResult");
        System.out.println("Cash " + sr.getCash());
        System.out.println("CashLess " + sr.getCashLess());
        System.out.println("Change " + sr.getChange());
        System.out.println("Commission " + sr.getCommission());
        System.out.println("Donate " + sr.getDonate());
        System.out.println("Income " + sr.getIncome());
        System.out.println("Out " + sr.getOut());
        System.out.println("OutProv " + sr.getOutProv());
    }

    @Override
    synchronized public void _onChangeKeeper() {
        // While not finalized, the new result and the session commission are stored in the pack
        // and saved before the screen refresh.
        if (!flagSumFinal) {
            updateViews();
            Session.getPayEnv().getPack().setSumResult(result);
            Session.getPayEnv().getPack().setCommission(Session.getCommission());
            Session.getPayEnv().save();
            FxEnv.refreshScreen();
        }
    }

    /**
     * Payment needs a non-empty out, out plus commission at least requireSum, and out at least
     * min; e.g. out 480, commission 20 and requireSum 500 pass, while out 470 fails.
     */
    synchronized public boolean canPay() {
        if (result == null) {
            updateViews();
        }
        return !result.getOut().isEmpty()
                && (requireSum == null || result.getOut().add(result.getCommission()).compareTo(requireSum) >= 0)
                && (min == null || result.getOut().compareTo(min) >= 0);
    }

    /**
     * Recomputes one last time and freezes the result; later _onChangeKeeper calls do nothing.
     */
    synchronized public SumResult getResult() {
        updateViews();
        flagSumFinal = true;
        return result;
    }

    /**
     * A null or zero service setting never disables bills. Otherwise bills are refused once a
     * result with a non-empty out exists and all has reached requireSum.
     */
    private boolean isDisableTakeBills(Sum all) {
        Integer use = srv.getNotTakeMoneyReachesAmount();
        if (use == null || use == 0) {
            return false;
        }
        return result != null && !result.getOut().isEmpty() && requireSum != null && all.compareTo(requireSum) >= 0;
    }

    public boolean isFixedSum() {
        return sumPurchase != null && !sumPurchase.isEmpty();
    }

    public void setSumPurchase(Sum sumPurchase) {
        this.sumPurchase = sumPurchase;
    }

    public Sum getSumPurchase() {
        return sumPurchase;
    }

    /**
     * The next updateViews may overwrite this on the paths that compute requireSum.
     */
    public void setRequireSum(Sum requireSum) {
        this.requireSum = requireSum;
    }
}
