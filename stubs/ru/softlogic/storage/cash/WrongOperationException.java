// Stand-in for the maker's storage library: the box can't do this.
package ru.softlogic.storage.cash;

public class WrongOperationException extends Exception {
	private static final long serialVersionUID = 1L;

	public WrongOperationException(String msg) {
		super(msg);
	}
}
