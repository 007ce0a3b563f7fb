// Stand-in for the maker's storage library: another process holds the store's files.
package ru.softlogic.storage.io;

public class PathLockException extends Exception {
	private static final long serialVersionUID = 1L;

	public PathLockException(String msg) {
		super(msg);
	}
}
