// Stand-in for the maker's references library: how often an advertisement was shown.
package ru.softlogic.reference.adv;

import java.io.Serializable;
import java.util.Date;

public class AdvStatistic implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private AdvStatisticType type;
	private int count;
	private Date from;
	private Date to;

	public AdvStatistic() {
	}

	@Override
	public String toString() {
		return "AdvStatistic[" + id + ", " + type + ", " + count + ", " + from + "-" + to + "]";
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setType(AdvStatisticType type) {
		this.type = type;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setFrom(Date from) {
		this.from = from;
	}

	public void setTo(Date to) {
		this.to = to;
	}
}
