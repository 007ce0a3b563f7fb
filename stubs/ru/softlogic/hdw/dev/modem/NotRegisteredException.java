// Stand-in for the maker's hardware library: the modem is not registered in the GSM network.
package ru.softlogic.hdw.dev.modem;

/** Thrown when the modem is not registered in the GSM network. */
public class NotRegisteredException extends Exception {

	private static final long serialVersionUID = 1L;

	public NotRegisteredException(String msg) {
		super(msg);
	}
}
