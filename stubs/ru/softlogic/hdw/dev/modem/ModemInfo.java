// Stand-in for the maker's hardware library: what a modem tells of itself at init.
package ru.softlogic.hdw.dev.modem;

import ru.softlogic.hdw.handling.DeviceInfo;

/** Device information, IMEI and IMSI. */
public class ModemInfo {

	private final DeviceInfo deviceInfo;
	private final String imei;
	private final String imsi;

	public ModemInfo(DeviceInfo deviceInfo, String imei, String imsi) {
		this.deviceInfo = deviceInfo;
		this.imei = imei;
		this.imsi = imsi;
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public String getImei() {
		return imei;
	}

	public String getImsi() {
		return imsi;
	}
}
