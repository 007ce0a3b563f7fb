// Stand-in for the maker's processing-server client library: listener of each exchange's success or failure.
package ru.softlogic.srv.connector;

public interface NetObserver {
	void update(boolean netError);
}
