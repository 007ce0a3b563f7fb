// Stand-in for the maker's system utilities: which operating system runs the program.
package ru.softlogic.system.util;

/** Operating system detection. */
public final class OsDetector {

	private static final int OTHER = 0;
	private static final int LINUX = 1;
	private static final int WINDOWS = 2;

	private OsDetector() {
	}

	/** @return 1 on Linux, 2 on Windows, 0 otherwise */
	public static int current() {
		String os = System.getProperty("os.name", "").toLowerCase();
		if (os.contains("linux")) {
			return LINUX;
		}
		if (os.contains("windows")) {
			return WINDOWS;
		}
		return OTHER;
	}
}
