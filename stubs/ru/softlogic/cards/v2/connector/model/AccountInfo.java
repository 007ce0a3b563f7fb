// Stand-in for the maker's card module: a bank account as the host reports it.
package ru.softlogic.cards.v2.connector.model;

/** Account number, currency and kind. */
public class AccountInfo {

	private final String number;
	private final Currency currency;
	private final AccountType type;

	public AccountInfo(String number, Currency currency, AccountType type) {
		this.number = number;
		this.currency = currency;
		this.type = type;
	}

	public String getNumber() {
		return number;
	}

	public Currency getCurrency() {
		return currency;
	}

	public AccountType getType() {
		return type;
	}

	@Override
	public String toString() {
		return "AccountInfo(" + number + ", " + currency + ", " + type + ")";
	}
}
