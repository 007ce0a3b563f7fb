// Stand-in for the maker's references library: a pair of currencies.
package ru.softlogic.reference.currency;

import java.io.Serializable;

public class CurrencyPair implements Serializable {
	private static final long serialVersionUID = 1L;
	private String baseCurrency;
	private String currency;

	public CurrencyPair(String baseCurrency, String currency) {
		this.baseCurrency = baseCurrency;
		this.currency = currency;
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
}
