/*
 * Translates money, cash units, box ids and payout profiles between the hardware-level types and
 * the cash accounting types, building new objects field by field. Count maps are rebuilt key by
 * key, and the type code is remapped in both directions by the same rule. convertNull,
 * convertBoxId and convertPayoutProfile pass null through. The plain convert methods either
 * dereference the argument directly or throw NullPointerException for a null Denomination or
 * CashUnit.
 */
package gardenia.utils;

import java.util.HashMap;
import java.util.Map;

import ru.softlogic.cash.BoxId;
import ru.softlogic.cash.Keeper;
import ru.softlogic.cash.Sum;
import ru.softlogic.cash.unit.CashUnit;
import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.hdw.dev.cashacc.PayoutProfile;
import ru.softlogic.hdw.dev.cashdisp.OperationDispenseResult;

/**
 * Преобразования между типами аппаратного уровня и типами учета наличных.
 */
public final class CompatUtils {

    private CompatUtils() {

    }

    public static Sum convert(ru.softlogic.hardware.currency.Sum sum) {

        // No null check here; use convertNull when the sum may be absent.
        return new Sum(sum.getValue(), sum.getCurrency());
    }

    public static ru.softlogic.hardware.currency.Sum convert(Sum sum) {
        return new ru.softlogic.hardware.currency.Sum(sum.getValue(), sum.getCurrency());
    }

    public static Sum convertNull(ru.softlogic.hardware.currency.Sum sum) {
        if (sum == null) {
            return null;
        }
        return new Sum(sum.getValue(), sum.getCurrency());
    }

    public static ru.softlogic.hardware.currency.Sum convertNull(Sum sum) {
        if (sum == null) {
            return null;
        }
        return new ru.softlogic.hardware.currency.Sum(sum.getValue(), sum.getCurrency());
    }

    public static CashUnit convert(Denomination d) {

        if (d == null) {
            throw new NullPointerException("Denomination is null");
        }
        // Denomination type 1 becomes cash unit type 4 and every other type becomes 3; the nominal
        // and currency go into a new accounting Sum.
        CashUnit cu = new CashUnit(d.getId(), new Sum(d.getNominal(), d.getCurrency()), (d.getType() == 1) ? 4 : 3);
        return cu;
    }

    public static Denomination convert(CashUnit cashUnit) {

        if (cashUnit == null) {
            throw new NullPointerException("CashUnit is null");
        }
        // Reverse rule: type 4 maps back to 1 and anything else to 0, so a Denomination of type 2
        // comes back as type 0 after a round trip.
        return new Denomination(cashUnit.getId(), (cashUnit.getType() == 4) ? 1 : 0, cashUnit.getNominal().getValue(), cashUnit.getNominal().getCurrency());
    }

    public static Keeper convert(BoxId boxId, Map<Denomination, Integer> set) {

        // All entries are added under the single given box, each with the count taken from the map
        // value.
        Keeper k = new Keeper();
        for (Map.Entry<Denomination, Integer> e : set.entrySet()) {
            k.addCash(boxId, convert(e.getKey()), e.getValue());

        }
        return k;
    }
    public static Map<CashUnit, Integer> convertToMap(Map<Denomination, Integer> set){
     Map<CashUnit,Integer> res=new HashMap<>();
     for (Map.Entry<Denomination, Integer> e : set.entrySet()) {
         // Keys that convert to equal cash units overwrite each other in the HashMap, and the last
         // one iterated wins.
         res.put(convert(e.getKey()), e.getValue());

        } 
     return res;
    }

    public static BoxId convertBoxId(ru.softlogic.storage.cash.BoxId hwdBoxId) {
        if (hwdBoxId == null) {
            return null;
        }
        return new BoxId(hwdBoxId.getDeviceClass(), hwdBoxId.getDeviceNumber(), hwdBoxId.getBoxNumber());
    }

    public static Map<CashUnit, Integer> convertToMap(OperationDispenseResult result) {
        return CompatUtils.convertToMap(result.getTotals().getCounts());
    }

    public static PayoutProfile convertPayoutProfile(ru.softlogic.reference.hdw.PayoutProfile profile) {
        if (profile == null) {
            return null;
        }
        // Only the counts are carried over; the two string arguments are passed empty.
        return new PayoutProfile("","", convertCashUnitMap(profile.getCounts()));
    }

    public static Map<Denomination, Integer> convertCashUnitMap(Map<CashUnit, Integer> cashUnitMap) {
        Map<Denomination, Integer> result = new HashMap<>();
        for (Map.Entry<CashUnit, Integer> entry : cashUnitMap.entrySet()) {
            CashUnit unit = entry.getKey();
            Denomination denomination = new Denomination(unit.getId(), (unit.getType() == 4) ? 1 : 0, unit.getNominal().getValue(), unit.getNominal().getCurrency());
            result.put(denomination, entry.getValue());
        }
        return result;
    }

}
