// Stand-in for the maker's hardware library: the modem's registration in the network.
package ru.softlogic.hdw.dev.modem;

/** State 1 registered at home, 5 roaming, other values not registered. */
public class Registration {

	private final int state;

	public Registration(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}
}
