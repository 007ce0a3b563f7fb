// Stand-in for the maker's processing-server client library: source of the terminal state sent with requests.
package ru.softlogic.srv.connector;

public interface StateWatcher {
	int getCurrentState();
}
