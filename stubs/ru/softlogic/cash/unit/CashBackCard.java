// Stand-in for the maker's cash library: a cash-back card put into a keeper (id, nominal, reference).
package ru.softlogic.cash.unit;

import java.io.Serializable;
import ru.softlogic.cash.Sum;

public class CashBackCard implements Serializable {
	private static final long serialVersionUID = 1L;
	private final int id;
	private final Sum nominal;
	private final int reference;

	public CashBackCard(int id, Sum nominal) {
		this(id, nominal, 0);
	}

	public CashBackCard(int id, Sum nominal, int reference) {
		this.id = id;
		this.nominal = nominal;
		this.reference = reference;
	}

	public int getId() {
		return id;
	}

	public Sum getNominal() {
		return nominal;
	}

	@Override
	public String toString() {
		return "CashBackCard[" + id + ", " + nominal + ", " + reference + "]";
	}
}
