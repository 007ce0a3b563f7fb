// Stand-in for the maker's card module: the card and account an operation was made with.
package ru.softlogic.cards.v2.module;

import ru.softlogic.cards.v2.connector.model.AccountInfo;

/** Card number (null without a card) and account. */
public class CardInfo {

	private final String pan;
	private final AccountInfo accountInfo;

	public CardInfo(String pan, AccountInfo accountInfo) {
		this.pan = pan;
		this.accountInfo = accountInfo;
	}

	public String getPan() {
		return pan;
	}

	public AccountInfo getAccountInfo() {
		return accountInfo;
	}

	@Override
	public String toString() {
		return "CardInfo(" + pan + ", " + accountInfo + ")";
	}
}
