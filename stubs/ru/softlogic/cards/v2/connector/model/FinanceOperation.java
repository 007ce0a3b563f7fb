// Stand-in for the maker's card module: the money the terminal took for an operation.
package ru.softlogic.cards.v2.connector.model;

import java.util.Map;

/** Amount and commission in minor units, their currency and extra data. */
public class FinanceOperation {

	private final Map<String, String> data;
	private final int amount;
	private final int commission;
	private final Currency currency;

	public FinanceOperation(Map<String, String> data, int amount, int commission, Currency currency) {
		this.data = data;
		this.amount = amount;
		this.commission = commission;
		this.currency = currency;
	}

	public int getAmount() {
		return amount;
	}

	public int getCommission() {
		return commission;
	}

	public Currency getCurrency() {
		return currency;
	}

	@Override
	public String toString() {
		return "FinanceOperation(" + amount + ", comm " + commission + " " + currency + ", " + data + ")";
	}
}
