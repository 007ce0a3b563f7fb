// Stand-in for the maker's references library: a group's texts in one language.
package ru.softlogic.reference.service;

import java.io.Serializable;

public class ServiceTypeLang implements Serializable {
	private static final long serialVersionUID = 1L;
	private String lang;
	private String name;
	private String invitation;

	public ServiceTypeLang(String lang, String name, String invitation) {
		this.lang = lang;
		this.name = name;
		this.invitation = invitation;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
