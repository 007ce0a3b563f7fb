// Stand-in for the maker's processing-server client library: failed exchange with the server.
package ru.softlogic.srv.connector;

public class ConnectorException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConnectorException(String message) {
		super(message);
	}

	public ConnectorException(String message, Throwable cause) {
		super(message, cause);
	}
}
