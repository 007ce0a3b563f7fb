// Stand-in for the maker's device bridge library: a device operation failed.
package ru.softlogic.hdwbridge;

/** A device operation of a smart card processor failed. */
public class HardwareException extends Exception {

	private static final long serialVersionUID = 1L;

	public HardwareException(String msg) {
		super(msg);
	}

	public HardwareException(Throwable cause) {
		super(cause);
	}
}
