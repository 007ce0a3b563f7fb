// Stand-in for the maker's cash library: an amount in minor units of a currency.
package ru.softlogic.cash;

import java.io.Serializable;
import java.util.Objects;

/**
 * Immutable amount: value in minor units (kopecks) and a currency code.
 */
public class Sum implements Serializable, Comparable<Sum> {
	private static final long serialVersionUID = 1L;
	private final int value;
	private final String currency;

	public Sum(int value, String currency) {
		this.value = value;
		this.currency = currency;
	}

	public Sum(Sum other) {
		this(other.value, other.currency);
	}

	public int getValue() {
		return value;
	}

	public String getCurrency() {
		return currency;
	}

	public boolean isEmpty() {
		return value == 0;
	}

	public Sum add(Sum s) {
		return new Sum(value + s.value, cur(s));
	}

	public Sum sub(Sum s) {
		return new Sum(value - s.value, cur(s));
	}

	/** Multiplies, rounding to the nearest minor unit. */
	public Sum mul(double k) {
		return new Sum((int) Math.round(value * k), currency);
	}

	public Sum mul(int k) {
		return new Sum(value * k, currency);
	}

	/** Divides, rounding to the nearest minor unit. */
	public Sum div(double d) {
		return new Sum((int) Math.round(value / d), currency);
	}

	/** Integer division (the remainder is dropped). */
	public Sum div(int d) {
		return new Sum(value / d, currency);
	}

	/** Remainder of the division by the given sum. */
	public Sum divRest(Sum s) {
		return new Sum(value % s.value, cur(s));
	}

	private String cur(Sum s) {
		return currency != null ? currency : s.currency;
	}

	@Override
	public int compareTo(Sum o) {
		return Integer.compare(value, o.value);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Sum)) {
			return false;
		}
		Sum s = (Sum) o;
		return value == s.value && Objects.equals(currency, s.currency);
	}

	@Override
	public int hashCode() {
		return value * 31 + Objects.hashCode(currency);
	}

	@Override
	public String toString() {
		return String.format("%d.%02d %s", value / 100, Math.abs(value % 100), currency);
	}
}
