// Stand-in for the maker's references library: the payment system.
package ru.softlogic.reference.point;

import java.io.Serializable;

public class PaymentSystem implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
