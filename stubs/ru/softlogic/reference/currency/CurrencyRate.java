// Stand-in for the maker's references library: an exchange rate.
package ru.softlogic.reference.currency;

import java.io.Serializable;
import java.util.Date;

public class CurrencyRate implements Serializable {
	private static final long serialVersionUID = 1L;
	private Date from;
	private String baseCurrency;
	private String currency;
	private int nominal;
	private double rate;
	private CurrencyPair currencyPair;
	private double bid;
	private Short serviceId;

	public CurrencyRate() {
	}

	public CurrencyRate(Date from, String baseCurrency, String currency, int nominal, double rate, CurrencyPair currencyPair, double bid) {
		this.from = from;
		this.baseCurrency = baseCurrency;
		this.currency = currency;
		this.nominal = nominal;
		this.rate = rate;
		this.currencyPair = currencyPair;
		this.bid = bid;
	}

	public Date getFrom() {
		return from;
	}

	public String getBaseCurrency() {
		return baseCurrency;
	}

	public String getCurrency() {
		return currency;
	}

	public int getNominal() {
		return nominal;
	}

	public double getRate() {
		return rate;
	}

	public CurrencyPair getCurrencyPair() {
		return currencyPair;
	}

	public double getBid() {
		return bid;
	}

	public Short getServiceId() {
		return serviceId;
	}
}
