// Stand-in for the maker's PPP library: a dial-up link.
package ru.softlogic.ppp;

/** A named link; states 0 connected, 1 disconnected, 2 connecting. */
public interface Connection {

	String getName();

	void connect() throws RPCException, DialupException;

	void disconnect() throws RPCException, DialupException;

	int getState() throws RPCException, DialupException;

	/** @return CONNECT, DISCONNECT, CONNECTING or UNKNOWN */
	String getStateAsStr(int state);
}
