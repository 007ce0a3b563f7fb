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

	public SoftwareType getSoftwareType() {
		return softwareType;
	}

	public void setSoftwareType(SoftwareType softwareType) {
		this.softwareType = softwareType;
	}

	public String getHomePath() {
		return homePath;
	}

	public void setHomePath(String homePath) {
		this.homePath = homePath;
	}

	public File getBinPath() {
		return binPath;
	}

	public void setBinPath(File binPath) {
		this.binPath = binPath;
	}

	/** Folder of the data sources of selectors. */
	public File getDsPath() {
		return dsPath;
	}

	public void setDsPath(File dsPath) {
		this.dsPath = dsPath;
	}
}
