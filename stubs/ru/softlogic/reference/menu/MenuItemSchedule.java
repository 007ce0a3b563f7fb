// Stand-in for the maker's references library: when a menu item is active (days bit mask, time of day).
package ru.softlogic.reference.menu;

import java.io.Serializable;
import java.util.Date;

public class MenuItemSchedule implements Serializable {
	private static final long serialVersionUID = 1L;
	private int days;
	private Date begin;
	private Date end;

	public MenuItemSchedule() {
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public Date getBegin() {
		return begin;
	}

	public void setBegin(Date begin) {
		this.begin = begin;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}
}
