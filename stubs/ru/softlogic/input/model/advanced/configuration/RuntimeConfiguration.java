// Stand-in for the maker's input model: where the running program keeps its files.
package ru.softlogic.input.model.advanced.configuration;

import java.io.File;

public final class RuntimeConfiguration {

	private static final RuntimeConfiguration INSTANCE = new RuntimeConfiguration();

	private SoftwareType softwareType = SoftwareType.Terminal;
	private String homePath;
	private File binPath;
	private File dsPath;

	private RuntimeConfiguration() {
	}

	public static RuntimeConfiguration getInstance() {
		return INSTANCE;
	}

	public void setSoftwareType(SoftwareType softwareType) {
		this.softwareType = softwareType;
	}

	public void setHomePath(String homePath) {
		this.homePath = homePath;
	}

	public void setBinPath(File binPath) {
		this.binPath = binPath;
	}

	/** Folder of the data sources of selectors. */
	public void setDsPath(File dsPath) {
		this.dsPath = dsPath;
	}
}
