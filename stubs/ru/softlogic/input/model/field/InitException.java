// Stand-in for the maker's input model: a screen or form could not be set up.
package ru.softlogic.input.model.field;

public class InitException extends Exception {

	private static final long serialVersionUID = 1L;

	public InitException(String message) {
		super(message);
	}

	public InitException(String message, Throwable cause) {
		super(message, cause);
	}

	public InitException(Throwable cause) {
		super(cause);
	}
}
