// Stand-in for the maker's references library: names of a place in one language.
package ru.softlogic.reference.geo;

import java.io.Serializable;

public class GeographicLocale implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String shortName;
	private String fullName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
}
