// Stand-in for the maker's hardware library: a dispense failed.
package ru.softlogic.hdw.dev.cashdisp;

/** The notes could not be (fully) dispensed. */
public class PayoutException extends Exception {

	private static final long serialVersionUID = 1L;

	public PayoutException(String msg) {
		super(msg);
	}
}
