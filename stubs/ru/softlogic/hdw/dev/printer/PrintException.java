// Stand-in for the maker's hardware library: a print could not be done.
package ru.softlogic.hdw.dev.printer;

/** The printer refused or failed a print. */
public class PrintException extends Exception {

	private static final long serialVersionUID = 1L;

	public PrintException(String msg) {
		super(msg);
	}
}
