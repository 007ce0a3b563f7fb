// Stand-in for the maker's input model: a provider fee put into the data by a scenario.
package ru.softlogic.input.model;

import java.io.Serializable;

public class FeeSum implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int fee;
	private final String feeName;
	private final double feePercent;

	public FeeSum(int fee, String feeName, double feePercent) {
		this.fee = fee;
		this.feeName = feeName;
		this.feePercent = feePercent;
	}

	/** Fixed fee in minor units. */
	public int getFee() {
		return fee;
	}

	public String getFeeName() {
		return feeName;
	}

	public double getFeePercent() {
		return feePercent;
	}
}
