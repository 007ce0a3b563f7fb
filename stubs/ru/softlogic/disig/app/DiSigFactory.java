// Stand-in for the maker's second-monitor player: creates the player application.
package ru.softlogic.disig.app;

import java.io.File;

/** Creates the player application in its working folder. */
public final class DiSigFactory {

	private DiSigFactory() {
	}

	/**
	 * @param dir working folder of the player, created when missing
	 * @throws DiSigCreatingException when the folder cannot be made
	 */
	public static DiSigApplication createApp(File dir) throws DiSigCreatingException {
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new DiSigCreatingException("Player folder is not available: " + dir);
		}
		return new DiSigApplication(dir);
	}
}
