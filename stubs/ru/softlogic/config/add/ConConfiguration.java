// Stand-in for the maker's configuration library: the connection settings of conf.xml.
package ru.softlogic.config.add;

/** Server profiles, the selected profile's id, the proxy and the dial-up link. */
public class ConConfiguration {

	private final ServerProfile[] profiles;
	private final String selected;
	private final ProxySettings proxy;
	private final DialupSettings dialup;

	public ConConfiguration(ServerProfile[] profiles, String selected, ProxySettings proxy, DialupSettings dialup) {
		this.profiles = profiles;
		this.selected = selected;
		this.proxy = proxy;
		this.dialup = dialup;
	}

	public ServerProfile[] getProfiles() {
		return profiles;
	}

	/** @return the id of the profile in use */
	public String getSelected() {
		return selected;
	}

	/** @return the proxy, null when none is set */
	public ProxySettings getProxy() {
		return proxy;
	}

	/** @return the dial-up link, null when the terminal has none */
	public DialupSettings getDialup() {
		return dialup;
	}
}
