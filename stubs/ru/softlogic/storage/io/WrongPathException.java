// Stand-in for the maker's storage library: the store's folder can't be used.
package ru.softlogic.storage.io;

public class WrongPathException extends Exception {
	private static final long serialVersionUID = 1L;

	public WrongPathException(String msg) {
		super(msg);
	}
}
