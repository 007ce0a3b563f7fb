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

	public void setFrom(Date from) {
		this.from = from;
	}

	public String getBaseCurrency() {
		return baseCurrency;
	}

	public void setBaseCurrency(String baseCurrency) {
		this.baseCurrency = baseCurrency;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public int getNominal() {
		return nominal;
	}

	public void setNominal(int nominal) {
		this.nominal = nominal;
	}

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	public CurrencyPair getCurrencyPair() {
		return currencyPair;
	}

	public void setCurrencyPair(CurrencyPair currencyPair) {
		this.currencyPair = currencyPair;
	}

	public double getBid() {
		return bid;
	}

	public void setBid(double bid) {
		this.bid = bid;
	}

	public Short getServiceId() {
		return serviceId;
	}

	public void setServiceId(Short serviceId) {
		this.serviceId = serviceId;
	}
}
