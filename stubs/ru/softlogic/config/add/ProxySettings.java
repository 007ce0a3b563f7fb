// Stand-in for the maker's configuration library: the proxy of the con section.
package ru.softlogic.config.add;

/** {@code <proxy enabled="true" host="..." port="3128" user="" password=""/>} in the con section. */
public class ProxySettings {

	private final boolean enabled;
	private final String host;
	private final int port;
	private final String user;
	private final String password;

	public ProxySettings(boolean enabled, String host, int port, String user, String password) {
		this.enabled = enabled;
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
}
