// Stand-in for the maker's system utilities: sleeping without a checked exception.
package ru.softlogic.system.util;

/** Thread helpers. */
public final class ThreadUtil {

	private ThreadUtil() {
	}

	/** Sleeps; an interrupt ends the sleep early and stays set on the thread. */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}
}
