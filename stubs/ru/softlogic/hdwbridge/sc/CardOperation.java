// Stand-in for the maker's device bridge library: a payment to write to a smart card.
package ru.softlogic.hdwbridge.sc;

import java.util.Map;

/** The amount (minor units) and the data the processor writes to the card. */
public class CardOperation {

	final int amount;
	final Map<String, String> params;

	public CardOperation(int amount, Map<String, String> params) {
		this.amount = amount;
		this.params = params;
	}

	public int getAmount() {
		return amount;
	}

	public Map<String, String> getParams() {
		return params;
	}
}
