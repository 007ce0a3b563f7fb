// Stand-in for the maker's storage library: counts moved between boxes (-1: outside the store).
package ru.softlogic.storage.cash;

import java.io.Serializable;
import ru.softlogic.hardware.currency.set.DenominationSet;

public class Transfer implements Serializable {
	private static final long serialVersionUID = 1L;
	/** Box number meaning "outside the store". */
	public static final int OUTSIDE = -1;
	private final int boxFrom;
	private final int boxTo;
	private final DenominationSet counts;

	public Transfer(int boxFrom, int boxTo, DenominationSet counts) {
		this.boxFrom = boxFrom;
		this.boxTo = boxTo;
		this.counts = counts;
	}

	public int getBoxFrom() {
		return boxFrom;
	}

	public int getBoxTo() {
		return boxTo;
	}

	public DenominationSet getCounts() {
		return counts;
	}

	@Override
	public String toString() {
		return boxFrom + "->" + boxTo + " " + counts;
	}
}
