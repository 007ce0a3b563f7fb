// Stand-in for the maker's references library: a service's texts in one language.
package ru.softlogic.reference.service;

import java.io.Serializable;

public class ServiceLang implements Serializable {
	private static final long serialVersionUID = 1L;
	private String lang;
	private String name;
	private String printName;
	private String printText;
	private String warning;

	public ServiceLang() {
	}

	public ServiceLang(String lang, String name, String printName, String printText, String warning) {
		this.lang = lang;
		this.name = name;
		this.printName = printName;
		this.printText = printText;
		this.warning = warning;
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

	public String getPrintName() {
		return printName;
	}

	public void setPrintName(String printName) {
		this.printName = printName;
	}

	public String getWarning() {
		return warning;
	}

	public void setWarning(String warning) {
		this.warning = warning;
	}
}
