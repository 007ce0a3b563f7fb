// Stand-in for the maker's currency library: the currency has no such note or coin.
package ru.softlogic.hardware.currency;

public class WrongNominalException extends Exception {
	private static final long serialVersionUID = 1L;

	public WrongNominalException(String msg) {
		super(msg);
	}
}
