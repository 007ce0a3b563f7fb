// Stand-in for the maker's second-monitor player: what the player reports about its system.
package ru.softlogic.disig.player;

import java.io.File;

public class SystemInfo {

	private final File dir;
	private final int screens;

	public SystemInfo(File dir, int screens) {
		this.dir = dir;
		this.screens = screens;
	}

	@Override
	public String toString() {
		return "SystemInfo{dir=" + dir + ", screens=" + screens + "}";
	}
}
