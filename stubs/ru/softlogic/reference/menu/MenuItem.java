// Stand-in for the maker's references library: a menu button selling a service.
package ru.softlogic.reference.menu;

import java.io.Serializable;
import ru.softlogic.cash.unit.CashUnit;
import ru.softlogic.cash.unit.CashUnitProfile;
import ru.softlogic.reference.service.Service;
import ru.softlogic.reference.service.ServiceType;
import ru.softlogic.service.comission.Commission;

public class MenuItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private int idMenuItem;
	private Service service;
	private ServiceType serviceType;
	private Commission commission;
	private CashUnitProfile cashUnitProfile;
	private CashUnit[] units;
	private int flags;
	private Short hotkeyPosition;
	private short sortOrder;
	private String logoAlt;
	private String serviceMaskFilename;
	private MenuItemSchedule[] schedules;
	private boolean disableOnSchedule;
	private boolean hideUnactive;
	private boolean ignoreMinMaxCommission;

	public MenuItem() {
	}

	public MenuItem(MenuItem o) {
		update(o);
	}

	/** Takes every value of the other item. */
	public void update(MenuItem o) {
		idMenuItem = o.idMenuItem;
		service = o.service;
		serviceType = o.serviceType;
		commission = o.commission;
		cashUnitProfile = o.cashUnitProfile;
		units = o.units;
		flags = o.flags;
		hotkeyPosition = o.hotkeyPosition;
		sortOrder = o.sortOrder;
		logoAlt = o.logoAlt;
		serviceMaskFilename = o.serviceMaskFilename;
		schedules = o.schedules;
		disableOnSchedule = o.disableOnSchedule;
		hideUnactive = o.hideUnactive;
		ignoreMinMaxCommission = o.ignoreMinMaxCommission;
	}

	public boolean hasFlag(int flag) {
		return (flags & flag) != 0;
	}

	@Override
	public String toString() {
		return "MenuItem[" + idMenuItem + ", " + service + "]";
	}

	public int getIdMenuItem() {
		return idMenuItem;
	}

	public void setIdMenuItem(int idMenuItem) {
		this.idMenuItem = idMenuItem;
	}

	public Service getService() {
		return service;
	}

	public void setService(Service service) {
		this.service = service;
	}

	public ServiceType getServiceType() {
		return serviceType;
	}

	public void setServiceType(ServiceType serviceType) {
		this.serviceType = serviceType;
	}

	public Commission getCommission() {
		return commission;
	}

	public void setCommission(Commission commission) {
		this.commission = commission;
	}

	public CashUnitProfile getCashUnitProfile() {
		return cashUnitProfile;
	}

	public void setCashUnitProfile(CashUnitProfile cashUnitProfile) {
		this.cashUnitProfile = cashUnitProfile;
	}

	public CashUnit[] getUnits() {
		return units;
	}

	public void setUnits(CashUnit[] units) {
		this.units = units;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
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

	public String getLogoAlt() {
		return logoAlt;
	}

	public void setLogoAlt(String logoAlt) {
		this.logoAlt = logoAlt;
	}

	public String getServiceMaskFilename() {
		return serviceMaskFilename;
	}

	public void setServiceMaskFilename(String serviceMaskFilename) {
		this.serviceMaskFilename = serviceMaskFilename;
	}

	public MenuItemSchedule[] getSchedules() {
		return schedules;
	}

	public void setSchedules(MenuItemSchedule[] schedules) {
		this.schedules = schedules;
	}

	public boolean isDisableOnSchedule() {
		return disableOnSchedule;
	}

	public void setDisableOnSchedule(boolean disableOnSchedule) {
		this.disableOnSchedule = disableOnSchedule;
	}

	public boolean isHideUnactive() {
		return hideUnactive;
	}

	public void setHideUnactive(boolean hideUnactive) {
		this.hideUnactive = hideUnactive;
	}

	public boolean isIgnoreMinMaxCommission() {
		return ignoreMinMaxCommission;
	}

	public void setIgnoreMinMaxCommission(boolean ignoreMinMaxCommission) {
		this.ignoreMinMaxCommission = ignoreMinMaxCommission;
	}
}
