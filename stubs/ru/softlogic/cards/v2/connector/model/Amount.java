// Stand-in for the maker's card module: an amount reported by the bank host.
package ru.softlogic.cards.v2.connector.model;

/** An amount in minor units, of a kind, in a currency. */
public class Amount {

	private final AmountType amountType;
	private final long value;
	private final Currency currency;

	public Amount(AmountType amountType, long value, Currency currency) {
		this.amountType = amountType;
		this.value = value;
		this.currency = currency;
	}

	public AmountType getAmountType() {
		return amountType;
	}

	public long getValue() {
		return value;
	}

	public Currency getCurrency() {
		return currency;
	}

	@Override
	public String toString() {
		return amountType + " " + value + " " + currency;
	}
}
