// Stand-in for the maker's card module: an operation that ended with an error.
package ru.softlogic.cards.v2.module;

/** Error name (as in CardModuleError and BankModuleError) and message key. */
class Failure extends Exception {

	private static final long serialVersionUID = 1L;

	final String error;

	Failure(String error, String message) {
		super(message);
		this.error = error;
	}
}
