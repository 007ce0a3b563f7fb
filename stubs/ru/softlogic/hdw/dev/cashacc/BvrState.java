// Stand-in for the maker's hardware library: bill validator state with its reject warning.
package ru.softlogic.hdw.dev.cashacc;

import ru.softlogic.hdw.handling.DeviceState;

/** State of the bill validator (class 3); the warning is kept beside it, not compared. */
public class BvrState extends DeviceState {

	private static final long serialVersionUID = 1L;

	private final int warning;

	public BvrState(int state, int warning) {
		super((short) 3, state);
		this.warning = warning;
	}

	@Override
	public String toString() {
		return super.toString() + (warning != 0 ? " (too many rejects)" : "");
	}
}
