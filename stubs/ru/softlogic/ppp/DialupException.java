// Stand-in for the maker's PPP library: a dial-up command failed.
package ru.softlogic.ppp;

/** The link could not be brought up or down. */
public class DialupException extends Exception {

	private static final long serialVersionUID = 1L;

	public DialupException(Throwable cause) {
		super(cause);
	}
}
