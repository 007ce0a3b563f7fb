// Stand-in for the maker's hardware library: listener of cassette states.
package ru.softlogic.hdw.dev.cashdisp;

/** Called when a cassette's state changes. */
public interface BoxStateListener {

	void onChange(int boxId, BoxState state);
}
