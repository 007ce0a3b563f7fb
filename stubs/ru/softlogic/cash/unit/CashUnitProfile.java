// Stand-in for the maker's cash library: allowed cash units (flags 1 notes, 2 coins, 4 time windows).
package ru.softlogic.cash.unit;

import java.io.Serializable;

public class CashUnitProfile implements Serializable {
	private static final long serialVersionUID = 1L;
	private short flags;
	private CashUnitGroup[] cashUnitGroups;

	public boolean hasFlag(short flag) {
		return (flags & flag) != 0;
	}

	public CashUnitGroup[] getCashUnitGroups() {
		return cashUnitGroups;
	}

	public void setCashUnitGroups(CashUnitGroup[] cashUnitGroups) {
		this.cashUnitGroups = cashUnitGroups;
	}
}
