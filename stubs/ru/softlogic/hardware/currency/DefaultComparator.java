// Stand-in for the maker's currency library: orders denominations by currency, type and nominal.
package ru.softlogic.hardware.currency;

import java.io.Serializable;
import java.util.Comparator;

public class DefaultComparator implements Comparator<Denomination>, Serializable {
	private static final long serialVersionUID = 1L;
	static final DefaultComparator INSTANCE = new DefaultComparator();

	@Override
	public int compare(Denomination a, Denomination b) {
		int c = String.valueOf(a.getCurrency()).compareTo(String.valueOf(b.getCurrency()));
		if (c == 0) {
			c = Integer.compare(a.getType(), b.getType());
		}
		return c != 0 ? c : Integer.compare(a.getNominal(), b.getNominal());
	}
}
