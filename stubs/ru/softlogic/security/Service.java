// Stand-in for the maker's security library: a system service and the program file it runs.
package ru.softlogic.security;

import java.io.File;

/** A service of the operating system. */
public class Service {

	private final String name;
	private final String description;
	private final File driver;

	public Service(String name, String description, File driver) {
		this.name = name;
		this.description = description;
		this.driver = driver;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	/** @return the program file the service runs */
	public File getDriver() {
		return driver;
	}
}
