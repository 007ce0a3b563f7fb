// Stand-in for the maker's references library: a key of the start menu (a menu item, a group or the whole menu).
package ru.softlogic.reference.menu;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MenuKey implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer idMenuItem;
	private Integer idServiceType;
	private String name;
	private String logo;
	private ScreenType screenType;
	private short flags;
	private Map<String, MenuKeyLang> langs = new HashMap<>();

	public MenuKey() {
	}

	public boolean isFlagExist(short flag) {
		return (flags & flag) != 0;
	}

	public Integer getIdMenuItem() {
		return idMenuItem;
	}

	public void setIdMenuItem(Integer idMenuItem) {
		this.idMenuItem = idMenuItem;
	}

	public Integer getIdServiceType() {
		return idServiceType;
	}

	public void setIdServiceType(Integer idServiceType) {
		this.idServiceType = idServiceType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public ScreenType getScreenType() {
		return screenType;
	}

	public void setScreenType(ScreenType screenType) {
		this.screenType = screenType;
	}

	public short getFlags() {
		return flags;
	}

	public void setFlags(short flags) {
		this.flags = flags;
	}

	public Map<String, MenuKeyLang> getLangs() {
		return langs;
	}

	public void setLangs(Map<String, MenuKeyLang> langs) {
		this.langs = langs;
	}
}
