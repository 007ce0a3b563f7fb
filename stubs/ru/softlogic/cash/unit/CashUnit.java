// Stand-in for the maker's cash library: a note or coin kind (id, nominal, type 3 note / 4 coin).
package ru.softlogic.cash.unit;

import java.io.Serializable;
import ru.softlogic.cash.Sum;

public class CashUnit implements Serializable, Comparable<CashUnit> {
	private static final long serialVersionUID = 1L;
	private int id;
	private Sum nominal;
	private int type;

	public CashUnit() {
	}

	public CashUnit(int id, Sum nominal, int type) {
		this.id = id;
		this.nominal = nominal;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Sum getNominal() {
		return nominal;
	}

	public void setNominal(Sum nominal) {
		this.nominal = nominal;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** Orders by nominal, then type, then id. */
	@Override
	public int compareTo(CashUnit o) {
		int c = nominal.compareTo(o.nominal);
		if (c == 0) {
			c = Integer.compare(type, o.type);
		}
		return c != 0 ? c : Integer.compare(id, o.id);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CashUnit)) {
			return false;
		}
		CashUnit u = (CashUnit) o;
		return id == u.id && type == u.type && java.util.Objects.equals(nominal, u.nominal);
	}

	@Override
	public int hashCode() {
		return id * 31 + type;
	}

	@Override
	public String toString() {
		return "CashUnit[" + id + ", " + nominal + ", " + type + "]";
	}
}
