// Stand-in for the maker's references library: a group's texts in one language.
package ru.softlogic.reference.service;

import java.io.Serializable;

public class ServiceTypeLang implements Serializable {
	private static final long serialVersionUID = 1L;
	private String lang;
	private String name;
	private String invitation;

	public ServiceTypeLang() {
	}

	public ServiceTypeLang(String lang, String name, String invitation) {
		this.lang = lang;
		this.name = name;
		this.invitation = invitation;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInvitation() {
		return invitation;
	}

	public void setInvitation(String invitation) {
		this.invitation = invitation;
	}
}
