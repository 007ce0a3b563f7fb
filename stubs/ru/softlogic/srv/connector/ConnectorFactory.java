// Stand-in for the maker's processing-server client library: makes the connector to the server.
package ru.softlogic.srv.connector;

public class ConnectorFactory {

	/**
	 * Here every connector exchanges with the folder of the processing-server stand-in; the
	 * proxy does not apply to it.
	 */
	public static ServerInterface createConnector(ConnectorType type, ConnConfiguration conn, ProxyConfiguration proxy,
			String configId, int pointId, StateWatcher watcher, Producer<String> version)
			throws ConnectorConfigurationException {
		if (conn == null || conn.getFolder() == null) {
			throw new ConnectorConfigurationException("Server folder is not set");
		}
		if (!conn.getFolder().isDirectory()) {
			throw new ConnectorConfigurationException("Server folder not found: " + conn.getFolder());
		}
		return new FolderServer(conn.getFolder(), configId, pointId, watcher, version);
	}
}
