// Stand-in for the maker's network utilities: whether the network answers.
package ru.softlogic.system.util.network;

import java.io.IOException;
import java.net.InetAddress;

/** Checks the host named by the system property {@code ping.host} (this machine by default). */
public final class Ping {

	private static final int TIMEOUT_MS = 5000;

	private Ping() {
	}

	/** @return whether the host answers within 5 s */
	public static boolean isNetworkAlive() {
		try {
			return InetAddress.getByName(System.getProperty("ping.host", "localhost")).isReachable(TIMEOUT_MS);
		} catch (IOException ex) {
			return false;
		}
	}
}
