// Stand-in for the maker's references library: the references file can't be read or written.
package ru.softlogic.reference;

public class ReferenceException extends Exception {
	private static final long serialVersionUID = 1L;

	public ReferenceException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
