// Stand-in for the maker's currency library: the currency has no known notes and coins.
package ru.softlogic.hardware.currency;

public class CashProfileException extends Exception {
	private static final long serialVersionUID = 1L;

	public CashProfileException(String msg) {
		super(msg);
	}
}
