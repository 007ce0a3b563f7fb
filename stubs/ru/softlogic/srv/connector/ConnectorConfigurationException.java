// Stand-in for the maker's processing-server client library: unusable connection settings.
package ru.softlogic.srv.connector;

public class ConnectorConfigurationException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConnectorConfigurationException(String message) {
		super(message);
	}
}
