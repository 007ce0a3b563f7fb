// Stand-in for the maker's references library: the screen template a menu or group uses.
package ru.softlogic.reference.menu;

import java.io.Serializable;

public class ScreenType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
