// Stand-in for the maker's system utilities: an operating-system action failed.
package ru.softlogic.system.util.os;

/** An operating-system action could not be done. */
public class OsException extends Exception {

	private static final long serialVersionUID = 1L;

	public OsException(String message) {
		super(message);
	}

	public OsException(String message, Throwable cause) {
		super(message, cause);
	}
}
