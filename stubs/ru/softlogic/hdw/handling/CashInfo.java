// Stand-in for the maker's hardware library: what cash a device handles.
package ru.softlogic.hdw.handling;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.storage.cash.BoxInfo;

/** Currencies, denominations and boxes of a cash device. */
public class CashInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Set<String> currencies;
	private final Set<Denomination> denominations;
	private final Map<Integer, BoxInfo> boxes;

	public CashInfo(Set<String> currencies, Set<Denomination> denominations, Map<Integer, BoxInfo> boxes) {
		this.currencies = currencies;
		this.denominations = denominations;
		this.boxes = boxes;
	}

	public Set<String> getCurrencies() {
		return currencies;
	}

	public Set<Denomination> getDenominations() {
		return denominations;
	}

	/** @return box information by box number, or null */
	public Map<Integer, BoxInfo> getCashBoxInfos() {
		return boxes;
	}
}
