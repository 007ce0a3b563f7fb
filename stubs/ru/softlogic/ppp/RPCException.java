// Stand-in for the maker's PPP library: the link manager could not be reached.
package ru.softlogic.ppp;

/** The link manager did not answer. */
public class RPCException extends Exception {

	private static final long serialVersionUID = 1L;

	public RPCException(String msg) {
		super(msg);
	}
}
