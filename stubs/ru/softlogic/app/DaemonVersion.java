// Stand-in for the maker's application library: the version of the terminal software.
package ru.softlogic.app;

/** Version of the software; the system property {@code app.version} overrides it. */
public final class DaemonVersion {

	public static final String version = System.getProperty("app.version", "7.0.0");

	private DaemonVersion() {
	}
}
