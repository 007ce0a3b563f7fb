// Stand-in for the maker's processing-server client library: source of a value sent with requests.
package ru.softlogic.srv.connector;

public interface Producer<T> {
	T get();
}
