// Stand-in for the maker's references library: how many of each note to keep for change.
package ru.softlogic.reference.hdw;

import java.io.Serializable;
import java.util.Map;
import ru.softlogic.cash.unit.CashUnit;

public class PayoutProfile implements Serializable {
	private static final long serialVersionUID = 1L;
	private Map<CashUnit, Integer> counts;

	public Map<CashUnit, Integer> getCounts() {
		return counts;
	}

	public void setCounts(Map<CashUnit, Integer> counts) {
		this.counts = counts;
	}
}
