// Stand-in for the maker's processing-server client library: listener of the point status mask.
package ru.softlogic.srv.connector;

public interface RemoteStatusObserver {
	void update(int status);
}
