// Stand-in for the maker's input model: an amount in minor units put into the data by a scenario.
package ru.softlogic.input.model;

import java.io.Serializable;

public class TransactionSum implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int sum;

	public TransactionSum(int sum) {
		this.sum = sum;
	}

	/** Amount in minor units (kopecks). */
	public int getSum() {
		return sum;
	}

	@Override
	public String toString() {
		return "TransactionSum{" + sum + "}";
	}
}
