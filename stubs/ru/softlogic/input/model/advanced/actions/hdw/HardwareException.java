// Stand-in for the maker's input model: a device call of a scenario failed.
package ru.softlogic.input.model.advanced.actions.hdw;

public class HardwareException extends Exception {

	private static final long serialVersionUID = 1L;

	public HardwareException(String message) {
		super(message);
	}

	public HardwareException(Throwable cause) {
		super(cause);
	}
}
