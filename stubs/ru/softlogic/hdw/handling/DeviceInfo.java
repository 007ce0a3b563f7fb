// Stand-in for the maker's hardware library: what a device reports about itself.
package ru.softlogic.hdw.handling;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/** Vendor, model, port and driver of a device; an emulator leaves firmware and serial empty. */
public class DeviceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final short deviceClass;
	private final String deviceType;
	private final String port;
	private final String vendor;
	private final String model;
	private CashInfo cashInfo;

	public DeviceInfo(short deviceClass, String deviceType, String port, String vendor, String model) {
		this.deviceClass = deviceClass;
		this.deviceType = deviceType;
		this.port = port;
		this.vendor = vendor;
		this.model = model;
	}

	public short getDeviceClass() {
		return deviceClass;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getPort() {
		return port;
	}

	public String getVendor() {
		return vendor;
	}

	public String getModel() {
		return model;
	}

	public String getDriver() {
		return deviceType;
	}

	public String getFirmware() {
		return null;
	}

	public String getFirmware1() {
		return null;
	}

	public String getFirmware2() {
		return null;
	}

	public String getInfo() {
		return vendor + " " + model;
	}

	public String getProto() {
		return null;
	}

	public String getSerial() {
		return null;
	}

	public boolean isHasUpdate() {
		return false;
	}

	/** @return firmware updates on offer, none for an emulator */
	public List<String> getUpdateList() {
		return null;
	}

	public CashInfo getCashInfo() {
		return cashInfo;
	}

	public void setCashInfo(CashInfo cashInfo) {
		this.cashInfo = cashInfo;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DeviceInfo))
			return false;
		DeviceInfo d = (DeviceInfo) o;
		return d.deviceClass == deviceClass && Objects.equals(d.deviceType, deviceType)
				&& Objects.equals(d.port, port) && Objects.equals(d.model, model);
	}

	@Override
	public int hashCode() {
		return Objects.hash(deviceClass, deviceType, port, model);
	}

	@Override
	public String toString() {
		return vendor + " " + model + " (" + deviceType + "@" + port + ")";
	}
}
