// Stand-in for the maker's hardware library: identity of a device (class, number, driver type).
package ru.softlogic.hdw;

import java.io.Serializable;
import java.util.Objects;

/** A device: its class (see DeviceClass), its number within the class and its driver type. */
public class DeviceId implements Serializable {

	private static final long serialVersionUID = 1L;

	private final short deviceClass;
	private final short number;
	private final String type;

	public DeviceId(short deviceClass, short number, String type) {
		this.deviceClass = deviceClass;
		this.number = number;
		this.type = type;
	}

	public short getDeviceClass() {
		return deviceClass;
	}

	public short getNumber() {
		return number;
	}

	public String getType() {
		return type;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DeviceId))
			return false;
		DeviceId d = (DeviceId) o;
		return d.deviceClass == deviceClass && d.number == number && Objects.equals(d.type, type);
	}

	@Override
	public int hashCode() {
		return Objects.hash(deviceClass, number, type);
	}

	@Override
	public String toString() {
		return DeviceClass.asStr(deviceClass) + "#" + number + "(" + type + ")";
	}
}
