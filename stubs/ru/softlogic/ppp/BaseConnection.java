// Stand-in for the maker's PPP library: a link handled by the connection manager.
package ru.softlogic.ppp;

/** A link whose state the manager keeps; connecting succeeds at once. */
public class BaseConnection implements Connection {

	private static final String[] STATES = {"CONNECT", "DISCONNECT", "CONNECTING"};

	private final String name;
	private final ConnectionManager manager;

	public BaseConnection(String name, ConnectionManager manager) {
		this.name = name;
		this.manager = manager;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void connect() {
		manager.setState(name, 0);
	}

	@Override
	public void disconnect() {
		manager.setState(name, 1);
	}

	@Override
	public int getState() {
		return manager.getState(name);
	}

	@Override
	public String getStateAsStr(int state) {
		return state >= 0 && state < STATES.length ? STATES[state] : "UNKNOWN";
	}
}
