// Stand-in for the maker's system utilities: a failed file operation.
package ru.softlogic.system.util;

/** A directory, checksum or archive operation failed. */
public class FileUtilException extends Exception {

	private static final long serialVersionUID = 1L;

	public FileUtilException(String message) {
		super(message);
	}

	public FileUtilException(String message, Throwable cause) {
		super(message, cause);
	}
}
