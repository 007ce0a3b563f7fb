// Stand-in for the maker's commission library: a commission step (from this sum on: percent, fixed, min, max).
package ru.softlogic.service.comission;

import java.io.Serializable;
import ru.softlogic.cash.Sum;

public class CommissionStep implements Serializable, Comparable<CommissionStep> {
	private static final long serialVersionUID = 1L;
	private Sum sum;
	private double percentValue;
	private Sum fixedValue;
	private Sum min;
	private Sum max;
	private String paymentSource;

	public CommissionStep(Sum sum, double percentValue, Sum fixedValue) {
		this.sum = sum;
		this.percentValue = percentValue;
		this.fixedValue = fixedValue;
	}

	/** Orders by threshold sum, then payment source. */
	@Override
	public int compareTo(CommissionStep o) {
		int c = sum.compareTo(o.sum);
		if (c == 0) {
			c = String.valueOf(paymentSource).compareTo(String.valueOf(o.paymentSource));
		}
		return c;
	}

	@Override
	public String toString() {
		return "step[" + sum + ": " + percentValue + "% + " + fixedValue + ", min=" + min + ", max=" + max + "]";
	}

	public Sum getSum() {
		return sum;
	}

	public void setSum(Sum sum) {
		this.sum = sum;
	}

	public double getPercentValue() {
		return percentValue;
	}

	public void setPercentValue(double percentValue) {
		this.percentValue = percentValue;
	}

	public Sum getFixedValue() {
		return fixedValue;
	}

	public void setFixedValue(Sum fixedValue) {
		this.fixedValue = fixedValue;
	}

	public Sum getMin() {
		return min;
	}

	public void setMin(Sum min) {
		this.min = min;
	}

	public Sum getMax() {
		return max;
	}

	public void setMax(Sum max) {
		this.max = max;
	}

	public String getPaymentSource() {
		return paymentSource;
	}

	public void setPaymentSource(String paymentSource) {
		this.paymentSource = paymentSource;
	}
}
