// Stand-in for the maker's change library: what a payout gave.
package ru.softlogic.payout;

import java.util.Map;

import ru.softlogic.hardware.currency.set.DenominationSet;
import ru.softlogic.storage.cash.BoxId;

/** Notes given by box, their total, and whether a device failed midway (the count is then unsure). */
public class PayoutResult {

	private final Map<BoxId, DenominationSet> payout;
	private final DenominationSet totals;
	private final boolean ambiguity;

	PayoutResult(Map<BoxId, DenominationSet> payout, DenominationSet totals, boolean ambiguity) {
		this.payout = payout;
		this.totals = totals;
		this.ambiguity = ambiguity;
	}

	public Map<BoxId, DenominationSet> getPayout() {
		return payout;
	}

	public DenominationSet getTotals() {
		return totals;
	}

	public boolean hasAmbiguity() {
		return ambiguity;
	}

	@Override
	public String toString() {
		return "PayoutResult" + payout + (ambiguity ? " (ambiguous)" : "");
	}
}
