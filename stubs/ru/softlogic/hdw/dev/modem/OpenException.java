// Stand-in for the maker's hardware library: the modem's port could not be opened.
package ru.softlogic.hdw.dev.modem;

/** Thrown when the modem's port could not be opened. */
public class OpenException extends Exception {

	private static final long serialVersionUID = 1L;

	public OpenException(String msg) {
		super(msg);
	}
}
