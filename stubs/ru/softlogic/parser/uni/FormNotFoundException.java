// Stand-in for the maker's form parser: a service has no readable form.
package ru.softlogic.parser.uni;

import ru.softlogic.parser.ParseException;

public class FormNotFoundException extends ParseException {

	private static final long serialVersionUID = 1L;

	public FormNotFoundException(String message) {
		super(message);
	}

	public FormNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
