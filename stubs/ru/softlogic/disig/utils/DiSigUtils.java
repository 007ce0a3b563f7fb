// Stand-in for the maker's second-monitor player: decides whether the player starts.
package ru.softlogic.disig.utils;

import java.awt.GraphicsEnvironment;

/** Start decision for the second-monitor player. */
public final class DiSigUtils {

	private DiSigUtils() {
	}

	/**
	 * The system property {@code disig} ({@code true}/{@code false}) decides when set; otherwise
	 * the player starts when more than one screen is attached.
	 */
	public static boolean isNeedStart() {
		String prop = System.getProperty("disig");
		if (prop != null) {
			return Boolean.parseBoolean(prop);
		}
		return getScreenCount() > 1;
	}

	/** Number of attached screens, 0 without a display. */
	public static int getScreenCount() {
		if (GraphicsEnvironment.isHeadless()) {
			return 0;
		}
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices().length;
	}
}
