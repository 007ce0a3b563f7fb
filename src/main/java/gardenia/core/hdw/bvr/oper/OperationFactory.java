/*
 * Builds cash-in operations for a keeper. It collects the ids of the session's allowed notes and
 * coins, picks a minimum for the first bill from the limits or the current service, and passes the
 * maximum sum from the limits. It has only static members and cannot be instantiated.
 */
package gardenia.core.hdw.bvr.oper;

import gardenia.app.id.LoggerId;
import gardenia.session.Session;
import gardenia.utils.CompatUtils;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

import ru.softlogic.cash.Sum;
import ru.softlogic.cash.unit.CashUnit;
import ru.softlogic.hardware.currency.Cash;
import ru.softlogic.hardware.currency.CashProfileException;
import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.hardware.currency.WrongNominalException;
import ru.softlogic.reference.service.Service;

public class OperationFactory {
    private static final Logger log = LoggerId.PAY;

    private OperationFactory(){}
    
    /**
     * The minimum first bill comes from the limits' minSumWithNoteLimit when it is non-null and
     * non-empty. Otherwise it is the service minimum when the service requires the first bill to
     * equal the minimum sum, and otherwise it is null. Duplicate note and coin ids collapse in the
     * set. The limits' maxSum is passed for both maximum arguments.
     */
    public static BaseCashInOperation createDefaultOperation(NewKeeper2 keeper, SumLimits limits, String token) {
        log.info("Create operation with keeper sum=" + keeper.getInSumTotal() + ", limits=" + limits);
        Set<Integer> ids = new HashSet<>();
        for (CashUnit cu : Session.getAllowedNotes()) {
            ids.add(cu.getId());
        }
        for (CashUnit cu : Session.getAllowedCoins()) {
            ids.add(cu.getId());
        }
        Service s = Session.getService();
        Sum minFirstBill = null;
        if (isSet(limits.getMinSumWithNoteLimit())) {
            minFirstBill = limits.getMinSumWithNoteLimit();
        } else if (s.isFirstBillEqualsMinSum()) {
            minFirstBill = s.getMinSum();
        }
        log.info("Minimum denomination of the first bill: " + minFirstBill);
        return new BaseCashInOperation(keeper, limits.getMaxSum(), limits.getMaxSum(), minFirstBill, ids, null, token);
    }

    /**
     * Wraps the converted maximum in SumLimits with the other limits null, so the first-bill
     * minimum can only come from the service; a null converted value makes SumLimits throw.
     */
    public static BaseCashInOperation createDefaultOperation(NewKeeper2 keeper, ru.softlogic.hardware.currency.Sum max,
            String token) {
        return createDefaultOperation(keeper, new SumLimits(CompatUtils.convertNull(max)), token);
    }

    /**
     * Units whose conversion fails are logged and skipped, so the result can hold fewer entries
     * than the allowed notes and coins.
     */
    private static Set<Denomination> getDenominations(String curr) {
        Set<CashUnit> units = new HashSet<>();
        units.addAll(Session.getAllowedNotes());
        units.addAll(Session.getAllowedCoins());

        Set<Denomination> res = new HashSet<>();
        for (CashUnit cu : units) {
            try {
                res.add(Cash.getDenomination(curr, cu.getNominal().getValue(), cu.getType() == 3 ? 0 : 1));
            } catch (CashProfileException | WrongNominalException ex) {
                log.error("Error on convert bill: " + ex.getMessage());
            }
        }
        return res;
    }

    /**
     * Falls back to the service's maximum sum when the maximum input sum is null or empty.
     */
    private static Sum getMaxSum(Service s) {
        Sum max = s.getMaxInputSum();
        if (max == null || max.isEmpty()) {
            max = s.getMaxSum();
        }
        return max;
    }

    private static boolean isSet(Sum sum) {
        return sum != null && !sum.isEmpty();
    }

    

}
