// Stand-in for the maker's commission library: a fee the provider sets for a payment.
package ru.softlogic.service.comission;

import java.io.Serializable;

public class FeeSum implements Serializable {
	private static final long serialVersionUID = 1L;
	private int fee;
	private String feeName;
	private double feePercent;

	public FeeSum() {
	}

	public FeeSum(int fee, String feeName, double feePercent) {
		this.fee = fee;
		this.feeName = feeName;
		this.feePercent = feePercent;
	}

	public FeeSum(FeeSum o) {
		this(o.fee, o.feeName, o.feePercent);
	}

	@Override
	public String toString() {
		return "FeeSum[" + fee + ", " + feeName + ", " + feePercent + "%]";
	}

	public int getFee() {
		return fee;
	}
}
