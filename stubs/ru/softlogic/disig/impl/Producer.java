// Stand-in for the maker's second-monitor player: a source of values, e.g. playlists.
package ru.softlogic.disig.impl;

public interface Producer<T> {

	T get();
}
