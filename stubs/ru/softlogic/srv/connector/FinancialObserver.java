// Stand-in for the maker's processing-server client library: listener of the count of pending financial packets.
package ru.softlogic.srv.connector;

public interface FinancialObserver {
	void update(int size);
}
