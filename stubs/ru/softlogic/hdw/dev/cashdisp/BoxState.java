// Stand-in for the maker's hardware library: state of a dispenser cassette.
package ru.softlogic.hdw.dev.cashdisp;

/** State 0 ok, 1 empty, 2 low; flags are warnings. */
public class BoxState {

	private final int state;
	private final int flags;

	public BoxState(int state, int flags) {
		this.state = state;
		this.flags = flags;
	}

	public int getState() {
		return state;
	}

	public int getFlags() {
		return flags;
	}
}
