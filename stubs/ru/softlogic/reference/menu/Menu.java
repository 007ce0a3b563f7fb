// Stand-in for the maker's references library: the menu (groups, start keys, design).
package ru.softlogic.reference.menu;

import java.io.Serializable;
import ru.softlogic.reference.service.ServiceType;

public class Menu implements Serializable {
	private static final long serialVersionUID = 1L;
	private ServiceType[] types;
	private MenuKey[] menuKeys;
	private String iface;
	private String menuDesign;
	private ScreenType screenType;
	private int serviceRotationInterval;

	public Menu() {
	}

	@Override
	public String toString() {
		return "Menu[" + iface + ", " + (types == null ? 0 : types.length) + " groups]";
	}

	public ServiceType[] getTypes() {
		return types;
	}

	public void setTypes(ServiceType[] types) {
		this.types = types;
	}

	public MenuKey[] getMenuKeys() {
		return menuKeys;
	}

	public void setMenuKeys(MenuKey[] menuKeys) {
		this.menuKeys = menuKeys;
	}

	public String getIface() {
		return iface;
	}

	public void setIface(String iface) {
		this.iface = iface;
	}

	public String getMenuDesign() {
		return menuDesign;
	}

	public void setMenuDesign(String menuDesign) {
		this.menuDesign = menuDesign;
	}

	public ScreenType getScreenType() {
		return screenType;
	}

	public void setScreenType(ScreenType screenType) {
		this.screenType = screenType;
	}

	public int getServiceRotationInterval() {
		return serviceRotationInterval;
	}

	public void setServiceRotationInterval(int serviceRotationInterval) {
		this.serviceRotationInterval = serviceRotationInterval;
	}
}
