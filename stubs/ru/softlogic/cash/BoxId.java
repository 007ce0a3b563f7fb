// Stand-in for the maker's cash library: id of a cash box (device class, device number, box number).
package ru.softlogic.cash;

import java.io.Serializable;

public class BoxId implements Serializable {
	private static final long serialVersionUID = 1L;
	private final short deviceClass;
	private final short deviceNumber;
	private final short boxNumber;

	public BoxId(short deviceClass, short deviceNumber, short boxNumber) {
		this.deviceClass = deviceClass;
		this.deviceNumber = deviceNumber;
		this.boxNumber = boxNumber;
	}

	public short getDeviceClass() {
		return deviceClass;
	}

	public short getDeviceNumber() {
		return deviceNumber;
	}

	public short getBoxNumber() {
		return boxNumber;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof BoxId)) {
			return false;
		}
		BoxId b = (BoxId) o;
		return deviceClass == b.deviceClass && deviceNumber == b.deviceNumber && boxNumber == b.boxNumber;
	}

	@Override
	public int hashCode() {
		return (deviceClass * 31 + deviceNumber) * 31 + boxNumber;
	}

	@Override
	public String toString() {
		return deviceClass + ":" + deviceNumber + ":" + boxNumber;
	}
}
