// Stand-in for the maker's references library: a scheduled power-off (type 1: on the days of the bit mask at the hour).
package ru.softlogic.reference.point;

import java.io.Serializable;

public class PowerSchedule implements Serializable {
	private static final long serialVersionUID = 1L;
	private int type;
	private int days;
	private int hour;

	public PowerSchedule() {
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}
}
