// Stand-in for the maker's input model: a screen or form could not be set up.
package ru.softlogic.input.model.field;

public class InitException extends Exception {

	private static final long serialVersionUID = 1L;

	public InitException(String message) {
		super(message);
	}
}
