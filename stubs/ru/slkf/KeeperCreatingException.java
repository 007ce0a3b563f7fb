// Stand-in for the keeper plug-in library: failure to create the plug-in.
package ru.slkf;

/** The plug-in could not be created from its folder and settings. */
public class KeeperCreatingException extends Exception {

	public KeeperCreatingException(String message) {
		super(message);
	}

	public KeeperCreatingException(String message, Throwable cause) {
		super(message, cause);
	}
}
