// Stand-in for the maker's input model: an online request of a scenario failed.
package ru.softlogic.input.model.advanced.actions.request;

public class ConnectorException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConnectorException(String message) {
		super(message);
	}

	public ConnectorException(String message, Throwable cause) {
		super(message, cause);
	}
}
