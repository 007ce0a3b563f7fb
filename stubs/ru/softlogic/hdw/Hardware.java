// Stand-in for the maker's hardware library: library version and firmware folder.
package ru.softlogic.hdw;

import java.io.File;

/** Library-wide settings. */
public final class Hardware {

	private static File firmwarePath;

	private Hardware() {
	}

	public static String getVersion() {
		return "emulator";
	}

	/** Folder where firmware files for device updates are kept. */
	public static void setFirmwarePath(File path) {
		firmwarePath = path;
	}

	public static File getFirmwarePath() {
		return firmwarePath;
	}
}
