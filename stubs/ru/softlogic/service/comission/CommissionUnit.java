// Stand-in for the maker's commission library: a fixed fee per note or coin of a cash unit id.
package ru.softlogic.service.comission;

import java.io.Serializable;
import ru.softlogic.cash.Sum;

public class CommissionUnit implements Serializable {
	private static final long serialVersionUID = 1L;
	private int cashUnit;
	private Sum fixedValue;

	public int getCashUnit() {
		return cashUnit;
	}

	public void setCashUnit(int cashUnit) {
		this.cashUnit = cashUnit;
	}

	public Sum getFixedValue() {
		return fixedValue;
	}

	public void setFixedValue(Sum fixedValue) {
		this.fixedValue = fixedValue;
	}
}
