// Stand-in for the maker's storage library: no box with this id is registered.
package ru.softlogic.storage.cash;

public class BoxNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public BoxNotFoundException(String msg) {
		super(msg);
	}
}
