// Stand-in for the maker's currency library: a note (type 0) or coin (type 1) of a currency.
package ru.softlogic.hardware.currency;

import java.io.Serializable;
import java.util.Objects;

public class Denomination implements Serializable, Comparable<Denomination> {
	private static final long serialVersionUID = 1L;
	private final int id;
	private final int type;
	private final int nominal;
	private final String currency;

	/**
	 * @param nominal value in minor units
	 */
	public Denomination(int id, int type, int nominal, String currency) {
		this.id = id;
		this.type = type;
		this.nominal = nominal;
		this.currency = currency;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public int getNominal() {
		return nominal;
	}

	public String getCurrency() {
		return currency;
	}

	@Override
	public int compareTo(Denomination o) {
		return DefaultComparator.INSTANCE.compare(this, o);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Denomination)) {
			return false;
		}
		Denomination d = (Denomination) o;
		return type == d.type && nominal == d.nominal && Objects.equals(currency, d.currency);
	}

	@Override
	public int hashCode() {
		return (nominal * 31 + type) * 31 + Objects.hashCode(currency);
	}

	@Override
	public String toString() {
		return SumFormatter.asStr(this);
	}
}
