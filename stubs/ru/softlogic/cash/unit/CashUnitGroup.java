// Stand-in for the maker's cash library: a cash unit with its enable switch and time window.
package ru.softlogic.cash.unit;

import java.io.Serializable;
import java.util.Date;

public class CashUnitGroup implements Serializable {
	private static final long serialVersionUID = 1L;
	private CashUnit cashUnit;
	private boolean enable;
	private Date startTime;
	private Date endTime;

	@Override
	public String toString() {
		return cashUnit + (enable ? " on" : " off") + " " + startTime + "-" + endTime;
	}

	public CashUnit getCashUnit() {
		return cashUnit;
	}

	public void setCashUnit(CashUnit cashUnit) {
		this.cashUnit = cashUnit;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
}
