// Stand-in for the maker's processing-server client library: kind of connector.
package ru.softlogic.srv.connector;

public enum ConnectorType {
	WS
}
