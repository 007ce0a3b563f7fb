// Stand-in for the maker's hardware library: a modem command failed.
package ru.softlogic.hdw.dev.modem;

/** Thrown when a modem command failed. */
public class ModemException extends Exception {

	private static final long serialVersionUID = 1L;

	public ModemException(String msg) {
		super(msg);
	}
}
