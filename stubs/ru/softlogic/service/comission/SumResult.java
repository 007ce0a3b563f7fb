// Stand-in for the maker's commission library: how a payment's input splits into payout, commission and change.
package ru.softlogic.service.comission;

import java.io.Serializable;
import ru.softlogic.cash.Sum;

public class SumResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private Sum cash;
	private Sum cashLess;
	private Sum out;
	private Sum outProv;
	private Sum commission;
	private Sum change;
	private Sum donate;
	private FeeSum providerFee;

	public SumResult() {
	}

	public SumResult(Sum cash, Sum cashLess, Sum out, Sum outProv, Sum commission, Sum change, FeeSum providerFee) {
		this.cash = cash;
		this.cashLess = cashLess;
		this.out = out;
		this.outProv = outProv;
		this.commission = commission;
		this.change = change;
		this.providerFee = providerFee;
		this.donate = cash != null ? new Sum(0, cash.getCurrency()) : null;
	}

	public SumResult(Sum cash, Sum cashLess, Sum out, Sum outProv, Sum commission, Sum change, Sum donate, FeeSum providerFee) {
		this(cash, cashLess, out, outProv, commission, change, providerFee);
		if (donate != null) {
			this.donate = donate;
		}
	}

	/** A copy with the part of the change given as a donation (the change still holds it; none is zero). */
	public SumResult(SumResult o, Sum donate) {
		this(o.cash, o.cashLess, o.out, o.outProv, o.commission, o.change, donate, o.providerFee);
	}

	public SumResult(SumResult o) {
		this(o, o.donate);
	}

	public Sum getCash() {
		return cash;
	}

	public Sum getCashLess() {
		return cashLess;
	}

	public Sum getOut() {
		return out;
	}

	public Sum getOutProv() {
		return outProv;
	}

	public Sum getCommission() {
		return commission;
	}

	public Sum getChange() {
		return change;
	}

	public Sum getDonate() {
		return donate;
	}

	public FeeSum getProviderFee() {
		return providerFee;
	}

	/** All that was put in: cash and cashless. */
	public Sum getIncome() {
		return cash.add(cashLess);
	}

	@Override
	public String toString() {
		return "SumResult[cash=" + cash + ", cashless=" + cashLess + ", out=" + out + ", outProv=" + outProv
				+ ", commission=" + commission + ", change=" + change + ", donate=" + donate + ", fee=" + providerFee + "]";
	}
}
