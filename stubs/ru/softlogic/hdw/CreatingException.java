// Stand-in for the maker's hardware library: a driver could not be created.
package ru.softlogic.hdw;

/** Thrown when a driver cannot be created (unknown type, bad settings). */
public class CreatingException extends Exception {

	private static final long serialVersionUID = 1L;

	public CreatingException(String msg) {
		super(msg);
	}
}
