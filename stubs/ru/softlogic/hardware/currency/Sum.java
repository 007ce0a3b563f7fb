// Stand-in for the maker's currency library: an amount in minor units as the devices see it.
package ru.softlogic.hardware.currency;

import java.io.Serializable;
import java.util.Objects;

public class Sum implements Serializable, Comparable<Sum> {
	private static final long serialVersionUID = 1L;
	private final int value;
	private final String currency;

	public Sum(int value, String currency) {
		this.value = value;
		this.currency = currency;
	}

	public int getValue() {
		return value;
	}

	public String getCurrency() {
		return currency;
	}

	public Sum add(Sum s) {
		return new Sum(value + s.value, currency != null ? currency : s.currency);
	}

	@Override
	public int compareTo(Sum o) {
		return Integer.compare(value, o.value);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Sum && ((Sum) o).value == value && Objects.equals(((Sum) o).currency, currency);
	}

	@Override
	public int hashCode() {
		return value * 31 + Objects.hashCode(currency);
	}

	@Override
	public String toString() {
		return SumFormatter.asStr(this);
	}
}
