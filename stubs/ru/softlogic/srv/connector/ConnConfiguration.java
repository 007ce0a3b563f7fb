// Stand-in for the maker's processing-server client library: where the server is reached.
package ru.softlogic.srv.connector;

import java.io.File;

public class ConnConfiguration {
	private final File folder;

	/** @param folder the folder of the processing-server stand-in */
	public ConnConfiguration(File folder) {
		this.folder = folder;
	}

	public File getFolder() {
		return folder;
	}

	@Override
	public String toString() {
		return "ConnConfiguration{" + folder + "}";
	}
}
