/*
 * Checks that the copy constructors of Pack and NewKeeper2 give objects whose later changes do not
 * reach their source, and that PackUtility.distributeSum fills each payment from the paid sum and
 * turns the rest into change on the pack's sum result.
 */
package gardenia.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import gardenia.core.hdw.bvr.oper.NewKeeper2;

import org.junit.jupiter.api.Test;

import ru.softlogic.cash.Sum;
import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.service.comission.SumResult;
import ru.softlogic.storage.cash.BoxId;

/** The pack and keeper copies that a cancel or change works on, and the split of a paid sum. */
class PackTest {

    /**
     * Wraps a value in a RUB Sum, so assertions compare whole Sum objects through Sum's equals;
     * rub(10000) and a value of 10000 are the same amount.
     */
    private static Sum rub(int kopecks) {
        return new Sum(kopecks, "RUB");
    }

    @Test
    void copiesStandApartFromTheirSource() {
        Pack pack = new Pack();
        pack.setMinSumWithNoteLimit(rub(1000));
        pack.setMaxDepositSum(rub(50000));
        pack.getPayments().add(new Payment());
        Pack copy = new Pack(pack);
        // Adding to the copy's list must leave the source with its single payment, so the two
        // packs cannot share one payments list.
        copy.getPayments().add(new Payment());
        assertEquals(1, pack.getPayments().size());
        assertEquals(rub(1000), copy.getMinSumWithNoteLimit());
        assertEquals(rub(50000), copy.getMaxDepositSum());

        BoxId box = new BoxId((short) 1, 0, 0);
        Denomination note = new Denomination(1, 0, 10000, "RUB");
        NewKeeper2 keeper = new NewKeeper2("RUB");
        keeper.addIn(box, note);
        NewKeeper2 keeperCopy = new NewKeeper2(keeper);
        // The copy takes a second note, yet the source still reports only its own note of 10000,
        // and the copy's out stays null.
        keeperCopy.addIn(box, note);
        assertEquals(rub(10000), keeper.getInCashSum());
        assertNull(keeperCopy.getOut());
    }

    @Test
    void sumBeyondThePaymentsBecomesChange() {
        Pack pack = new Pack();
        pack.setSumDistributionType("default");
        Payment p = new Payment();
        p.setOperationSum(rub(10000));
        pack.getPayments().add(p);
        // With 15000 paid and one payment of 10000 under the "default" distribution type, the
        // payment's sumOut becomes 10000 and the change holds the remaining 15000 - 10000 = 5000.
        PackUtility.distributeSum(pack, new SumResult(rub(15000), rub(0), rub(15000), rub(15000), rub(0), null, null));
        assertEquals(rub(10000), p.getSumOut());
        assertEquals(5000, pack.getSumResult().getChange().getValue());
    }
}
