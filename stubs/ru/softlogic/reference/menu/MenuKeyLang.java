// Stand-in for the maker's references library: a menu key's name in one language.
package ru.softlogic.reference.menu;

import java.io.Serializable;

public class MenuKeyLang implements Serializable {
	private static final long serialVersionUID = 1L;
	private String lang;
	private String name;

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
}
