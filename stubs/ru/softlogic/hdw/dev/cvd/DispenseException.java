// Stand-in for the maker's hardware library: a card dispense could not start.
package ru.softlogic.hdw.dev.cvd;

/** The dispenser cannot take the operation (out of order, no cards). */
public class DispenseException extends Exception {

	private static final long serialVersionUID = 1L;

	public DispenseException(String msg) {
		super(msg);
	}
}
