// Stand-in for the maker's hardware library: a way to empty a cassette into the reject box.
package ru.softlogic.hdw.dev.cashdisp;

/** Empties its cassette; the listener hears the progress. */
public interface EmptyChannel {

	void empty(EmptyListener listener);
}
