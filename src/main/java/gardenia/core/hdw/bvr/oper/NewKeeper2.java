/*
 * Records the money moving through one operation in one currency. The in side holds a lump income,
 * cash accepted per box and activated cashback cards. The out side holds cash dispensed per box,
 * one issued card and a lump out sum. Totals are computed on demand from this state, and getSum
 * returns in minus out. Amounts passed to addIn, add, setIssuedCard and setSumOut are checked
 * against the currency; while the keeper is empty, a different currency switches the keeper
 * instead of failing. Most mutators notify an optional listener.
 */
package gardenia.core.hdw.bvr.oper;

import gardenia.utils.CompatUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import ru.softlogic.cash.Sum;
import ru.softlogic.cash.unit.CashUnit;
import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.hardware.currency.set.DenominationSet;
import ru.softlogic.storage.cash.BoxId;

/**
 * Класс для учета принятых и выданных кассет
 *
 */
public class NewKeeper2 implements Serializable, Cloneable {
    private static final long serialVersionUID = 6332539380833522393L;
    public static final BoxId VIRTUAL_BOX = new BoxId((short) 100, (short) 0, (short) 0); 
    /**
     * Валюта учета
     */
    private String currency;

    /**
     * Общий приход, которые не будет внесен в кассету
     */
    private Sum in;

    /**
     * Купюры, принятые
     */
    private final Map<CashUnit, Integer> accepted = new HashMap<>();

    /**
     * Купюры, принятые
     */
    private Map<BoxId, DenominationSet> acceptedCash = new HashMap<>();

    /**
     * Купюры, выданные
     */
    private final Map<CashUnit, Integer> dispensed = new HashMap<>();

    /**
     * Купюры, выданные
     */
    private Map<BoxId, DenominationSet> dispensedCash = new HashMap<>();

    /**
     * Активированные карты с кешбеком
     */
    private final List<ActivatedCashBackCard> activatedCards = new LinkedList<>();

    /**
     * Выданная карта с кешбеком
     */
    private IssuedCashBackCard issuedCard;

    /**
     * Общий расход, которые не будет выдан из кассеты
     */
    private Sum out;

    /**
     * Transient, so it is not serialized and is null after deserialization until setListener is
     * called again; onUpdate skips it while null.
     */
    private transient NewKeeperListener listener;

    /**
     * Starts with a zero income in the given currency.
     */
    public NewKeeper2(String currency) {
        this(currency, new Sum(0, currency));
    }

    /**
     * The income runs through check, so an empty income in another currency switches the keeper;
     * for example, ("RUB", zero USD) ends up keeping USD, while a non-empty income in another
     * currency throws IllegalArgumentException.
     */
    public NewKeeper2(String currency, Sum in) {
        this.currency = Objects.requireNonNull(currency, "Currency is null");
        this.in = Objects.requireNonNull(in, "In sum is null");
        check(in);
    }

    /**
     * Income, out, the issued card and the denomination sets are copied into new objects. The
     * remaining map and list entries are added by reference.
     */
    public NewKeeper2(NewKeeper2 keeper) {
        // The listener is not carried over, so the copy notifies nobody until setListener is
        // called on it.
        currency = keeper.currency;
        activatedCards.addAll(keeper.getInputCards());
        keeper.getInputCash().forEach((box, set) -> acceptedCash.put(box, new DenominationSet(set.getCounts())));
        keeper.getOutputCash().forEach((box, set) -> dispensedCash.put(box, new DenominationSet(set.getCounts())));
        accepted.putAll(keeper.getInputMap());
        dispensed.putAll(keeper.getOutputMap());
        in = new Sum(keeper.getIncome());
        // Out stays null when the source has never had an out sum set.
        out = keeper.getOut() == null ? null : new Sum(keeper.getOut());
        IssuedCashBackCard icbc = keeper.getIssuedCard();
        if (icbc != null) {
            issuedCard = new IssuedCashBackCard(icbc.getPincode(), icbc.getNominal());
        }
    }

    public String getCurrency() {
        return currency;
    }

    public Sum getIncome() {
        return in;
    }

    public void setIncome(Sum in) {
        this.in = in;
    }

    public void addIn(BoxId boxId, Denomination denomination){
        addIn(boxId, denomination, 1);
    }

    /**
     * The currency check runs before the count check, so an empty keeper may already have switched
     * currency when a non-positive count is rejected. The set is put back because getOrDefault
     * returns a fresh set that is not yet in the map.
     */
    public void addIn(BoxId boxId, Denomination denomination, int count) {
        check(denomination);
        if (count <= 0) {
            throw new IllegalArgumentException("Count must be positive");
        }
        DenominationSet den = acceptedCash.getOrDefault(boxId, new DenominationSet());
        den.add(denomination, count);
        acceptedCash.put(boxId, den);
        onUpdate();
    }

    public void add(ActivatedCashBackCard ncbc) {
        check(ncbc.getNominal());
        activatedCards.add(ncbc);
        onUpdate();
    }

    /**
     * Replaces any previously issued card rather than adding to it.
     */
    public void setIssuedCard(IssuedCashBackCard issuedCard) {
        check(issuedCard.getNominal());
        this.issuedCard = issuedCard;
        onUpdate();
    }

    /**
     * An empty set is ignored and the listener is not notified; otherwise its counts are merged
     * into the box's existing set.
     */
    public void addDispensed(BoxId boxId, DenominationSet denominations) {
        Objects.requireNonNull(boxId, "BoxId is null");
        Objects.requireNonNull(denominations, "DenominationSet require");
        if (!denominations.isEmpty()) {
            DenominationSet denSet = dispensedCash.getOrDefault(boxId, new DenominationSet());
            denSet.add(denominations);
            dispensedCash.put(boxId, denSet);
            onUpdate();
        }
    }

    /**
     * An equal sum, including null to null, returns early without a check or a notification.
     */
    public void setSumOut(Sum sum) {
        if (Objects.equals(out, sum)) {
            return;
        }
        check(sum);
        out = sum;
        onUpdate();
    }

    public Sum getOut() {
        return out;
    }

    public Sum getInSumTotal() {
        return getInCashSum().add(getInCashlessSum());
    }

    public Sum getInCashSum() {
        return caclTotal(acceptedCash, currency);
    }

    /**
     * Adds raw int values, relying on card nominals having passed the currency check; an income of
     * 100 with cards of 50 and 25 gives 175.
     */
    public Sum getInCashlessSum() {
        int sum = in.getValue();
        for (ActivatedCashBackCard ncbc : activatedCards) {
            sum += ncbc.getNominal().getValue();
        }
        return new Sum(sum, currency);
    }

    public Sum getOutSumTotal() {
        return getOutCashSum().add(getOutCashlessSum());
    }

    public Sum getOutCashSum() {
        return caclTotal(dispensedCash, currency);
    }

    /**
     * An empty map returns zero directly, so the get on the reduced Optional only runs on a
     * non-empty stream. Per-box totals are added and the result is converted with
     * CompatUtils.convert.
     */
    private Sum caclTotal(Map<BoxId, DenominationSet> map, String currency) {
        if (map.isEmpty()) {
            return new Sum(0, currency);
        } else {
            return map.values().stream().map(set -> set.getTotal(currency)).reduce((s1, s2) -> s1.add(s2))
                    .map(CompatUtils::convert).get();
        }
    }

    public Sum getOutCashlessSum() {
        // A missing card or out sum counts as zero.
        Sum cardSum = issuedCard == null ? new Sum(0, currency) : issuedCard.getNominal();
        return cardSum.add(out == null ? new Sum(0, currency) : out);
    }

    /**
     * Example: income 100, card 50 and accepted cash 200 give 350 in; an issued card of 30 and out
     * of 20 give 50 out; the result is 300.
     */
    public Sum getSum() {
        return getInSumTotal().sub(getOutSumTotal());
    }

    public Map<CashUnit, Integer> getInputMap() {
        return Collections.unmodifiableMap(accepted);
    }

    public Map<CashUnit, Integer> getOutputMap() {
        return Collections.unmodifiableMap(dispensed);
    }

    public Map<BoxId, DenominationSet> getInputCash() {
        return Collections.unmodifiableMap(acceptedCash);
    }

    public Map<BoxId, DenominationSet> getOutputCash() {
        return Collections.unmodifiableMap(dispensedCash);
    }

    public List<ActivatedCashBackCard> getInputCards() {
        return Collections.unmodifiableList(activatedCards);
    }

    public IssuedCashBackCard getIssuedCard() {
        return issuedCard;
    }

    public boolean isEmpty() {
        return isInEmpty() && isOutEmpty();
    }

    public boolean isInEmpty() {
        return in.isEmpty() && acceptedCash.isEmpty() && activatedCards.isEmpty() && accepted.isEmpty();
    }

    /**
     * A card with an empty nominal and a null or empty out sum count as nothing paid out.
     */
    public boolean isOutEmpty() {
        return dispensedCash.isEmpty() && (issuedCard == null || issuedCard.getNominal().isEmpty())
                && dispensed.isEmpty() && (out == null || out.isEmpty());
    }

    private void check(CashUnit cu) {
        check(cu.getNominal());
    }

    private void check(Denomination cu) {
        check(new Sum(cu.getNominal(), cu.getCurrency()));
    }

    /**
     * On a mismatch with an empty keeper, the income is set to zero in the new currency and then
     * reset() adopts that currency, clearing everything. On a mismatch with a non-empty keeper, it
     * throws.
     */
    private void check(Sum sum) {
        if (!currency.equals(sum.getCurrency())) {
            if (!isEmpty()) {
                throw new IllegalArgumentException("Wrong currency, expected " + currency + ", obtained: "
                        + sum.getCurrency());
            } else {
                setIncome(new Sum(0, sum.getCurrency()));
                reset();
            }
        }
    }

    /**
     * Uses the currency of the current income, which check has just set when switching currency.
     */
    public void reset() {
        reset(in.getCurrency());
    }

    /**
     * Income and out are set to the same zero Sum instance; resetCardAndCashInfo then clears the
     * cards and cash sets.
     */
    public void reset(String currency) {
        Sum s0 = new Sum(0, currency);
        this.currency = currency;
        this.in = s0;
        this.out = s0;
        resetCardAndCashInfo();
        onUpdate();
    }

    /**
     * Income, out and the CashUnit count maps are left untouched, and the listener is not
     * notified.
     */
    public void resetCardAndCashInfo() {
        issuedCard = null;
        acceptedCash.clear();
        activatedCards.clear();
        dispensedCash.clear();
    }

    public void setListener(NewKeeperListener listener) {
        this.listener = listener;
    }

    private void onUpdate() {
        if (listener != null) {
            listener.onUpdate();
        }
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        // defaultReadObject must run first to fill the serialized fields before the null maps are
        // replaced.
        s.defaultReadObject();
        // поля могут отсутствовать в сериализованных данных
        if (acceptedCash == null) {
            acceptedCash = new HashMap<>();
        }
        if (dispensedCash == null) {
            dispensedCash = new HashMap<>();
        }
    }
    
    @Override
    public String toString() {
        return "NewKeeper2{ "
                + " currency=" + currency
                + ", in=" + in
                + ", accepted=" + acceptedCash
                + ", activatedCards=" + activatedCards
                + ", dispensed=" + dispensedCash
                + ", issuedCard=" + issuedCard
                + ", out=" + out
                + '}';
    }
    
   

}
