// Stand-in for the maker's hardware library: a card reader command failed.
package ru.softlogic.hdw.dev.crd;

/** A card reader command failed. */
public class CardReaderException extends Exception {

	private static final long serialVersionUID = 1L;

	public CardReaderException(String msg) {
		super(msg);
	}
}
