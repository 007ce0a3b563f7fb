// Stand-in for the maker's PPP library: the manager of the machine's links (emulated).
package ru.softlogic.ppp;

import java.util.HashMap;
import java.util.Map;

/** Keeps the state of each link by name; a new link is disconnected. */
public class ConnectionManager {

	private final Map<String, Integer> states = new HashMap<>();

	synchronized int getState(String name) {
		return states.getOrDefault(name, 1);
	}

	synchronized void setState(String name, int state) {
		states.put(name, state);
	}
}
