// Stand-in for the maker's configuration library: the dial-up link of the con section.
package ru.softlogic.config.add;

/** {@code <dialup connection="internet"/>} in the con section: the PPP connection to keep up. */
public class DialupSettings {

	private final String connection;

	public DialupSettings(String connection) {
		this.connection = connection;
	}

	/** @return the name of the PPP connection (peer) */
	public String getConnection() {
		return connection;
	}
}
