// Stand-in for the maker's references library: the notes a dispenser box may hold and its default count.
package ru.softlogic.reference.hdw;

import java.io.Serializable;
import java.util.Set;
import ru.softlogic.cash.unit.CashUnit;

public class CashUnitSelection implements Serializable {
	private static final long serialVersionUID = 1L;
	private int defaultCount;
	private Set<CashUnit> cashUnitSet;

	public int getDefaultCount() {
		return defaultCount;
	}

	public void setDefaultCount(int defaultCount) {
		this.defaultCount = defaultCount;
	}

	public Set<CashUnit> getCashUnitSet() {
		return cashUnitSet;
	}

	public void setCashUnitSet(Set<CashUnit> cashUnitSet) {
		this.cashUnitSet = cashUnitSet;
	}
}
