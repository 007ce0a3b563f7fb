// Stand-in for the maker's processing-server client library: proxy settings.
package ru.softlogic.srv.connector;

public class ProxyConfiguration {
	private final String host;
	private final int port;

	public ProxyConfiguration(String host, int port) {
		this.host = host;
		this.port = port;
	}

	@Override
	public String toString() {
		return "ProxyConfiguration{" + host + ":" + port + "}";
	}
}
