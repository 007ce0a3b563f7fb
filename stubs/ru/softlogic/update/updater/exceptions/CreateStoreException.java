// Stand-in for the maker's updater: the update store could not be made.
package ru.softlogic.update.updater.exceptions;

public class CreateStoreException extends Exception {

	public CreateStoreException(String message, Throwable cause) {
		super(message, cause);
	}
}
