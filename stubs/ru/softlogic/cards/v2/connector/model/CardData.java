// Stand-in for the maker's card module: what was read from the card.
package ru.softlogic.cards.v2.connector.model;

/** Card number and expiry (YYMM) read from track 2. */
public class CardData {

	private final String pan;
	private final String expiry;

	public CardData(String pan, String expiry) {
		this.pan = pan;
		this.expiry = expiry;
	}

	@Override
	public String toString() {
		return "CardData(" + pan + ", " + expiry + ")";
	}
}
