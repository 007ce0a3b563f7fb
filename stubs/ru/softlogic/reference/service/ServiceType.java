// Stand-in for the maker's references library: a menu group (subgroups and menu items).
package ru.softlogic.reference.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.menu.ScreenType;

public class ServiceType implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String label;
	private String image;
	private String style;
	private String invitation;
	private ScreenType screenType;
	private short flags;
	private Short hotkeyPosition;
	private short sortOrder;
	private boolean hidden;
	private Boolean blocked;
	private ServiceType[] types;
	private MenuItem[] menuItems;
	private Map<String, ServiceTypeLang> langs;

	public ServiceType() {
	}

	public ServiceType(ServiceType[] types) {
		this.types = types;
	}

	public ServiceType(ServiceType[] types, MenuItem[] menuItems) {
		this.types = types;
		this.menuItems = menuItems;
	}

	public ServiceType(ServiceType o) {
		id = o.id;
		name = o.name;
		label = o.label;
		image = o.image;
		style = o.style;
		invitation = o.invitation;
		screenType = o.screenType;
		flags = o.flags;
		hotkeyPosition = o.hotkeyPosition;
		sortOrder = o.sortOrder;
		hidden = o.hidden;
		blocked = o.blocked;
		types = o.types;
		menuItems = o.menuItems;
		langs = o.langs;
	}

	/** The groups the filter accepts (a null array gives an empty list). */
	public static List<ServiceType> getServiceTypes(ServiceType[] types, ServiceTypeFilter filter) {
		List<ServiceType> res = new ArrayList<>();
		if (types != null) {
			for (ServiceType st : types) {
				if (filter.accept(st)) {
					res.add(st);
				}
			}
		}
		return res;
	}

	public List<ServiceType> getServiceTypes(ServiceTypeFilter filter) {
		return getServiceTypes(types, filter);
	}

	public MenuItem[] getMenuItems() {
		return menuItems;
	}

	public List<MenuItem> getMenuItems(MenuItemFilter filter) {
		List<MenuItem> res = new ArrayList<>();
		if (menuItems != null) {
			for (MenuItem mi : menuItems) {
				if (filter.accept(mi)) {
					res.add(mi);
				}
			}
		}
		return res;
	}

	/** Accepted menu items in this group and in its accepted subgroups, at any depth. */
	public int getNestedCount(ServiceTypeFilter groupFilter, MenuItemFilter itemFilter) {
		int n = getMenuItems(itemFilter).size();
		for (ServiceType st : getServiceTypes(groupFilter)) {
			n += st.getNestedCount(groupFilter, itemFilter);
		}
		return n;
	}

	public boolean hasFlag(short flag) {
		return (flags & flag) != 0;
	}

	@Override
	public String toString() {
		return "ServiceType[" + id + ", " + name + "]";
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getInvitation() {
		return invitation;
	}

	public void setInvitation(String invitation) {
		this.invitation = invitation;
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

	public Short getHotkeyPosition() {
		return hotkeyPosition;
	}

	public void setHotkeyPosition(Short hotkeyPosition) {
		this.hotkeyPosition = hotkeyPosition;
	}

	public short getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(short sortOrder) {
		this.sortOrder = sortOrder;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public Boolean getBlocked() {
		return blocked;
	}

	public void setBlocked(Boolean blocked) {
		this.blocked = blocked;
	}

	public ServiceType[] getTypes() {
		return types;
	}

	public void setTypes(ServiceType[] types) {
		this.types = types;
	}

	public void setMenuItems(MenuItem[] menuItems) {
		this.menuItems = menuItems;
	}

	public Map<String, ServiceTypeLang> getLangs() {
		return langs;
	}

	public void setLangs(Map<String, ServiceTypeLang> langs) {
		this.langs = langs;
	}
}
