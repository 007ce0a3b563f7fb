// Stand-in for the maker's card module: kinds of bank accounts.
package ru.softlogic.cards.v2.connector.model;

/** Account kinds with their two-digit codes. */
public enum AccountType {
	Default("00"), Savings("10"), Current("20"), Credit("30");

	private final String code;

	AccountType(String code) {
		this.code = code;
	}

	public String getStringCode() {
		return code;
	}
}
