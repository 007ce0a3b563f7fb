// Stand-in for the maker's processing-server client library: listener of the server's references version.
package ru.softlogic.srv.connector;

public interface RefVersionObserver {
	void update(long version);
}
