// Stand-in for the maker's storage library: id of a box in a store (device class, device number, box number).
package ru.softlogic.storage.cash;

import java.io.Serializable;

public class BoxId implements Serializable {
	private static final long serialVersionUID = 1L;
	private final short deviceClass;
	private final short deviceNumber;
	private final short boxNumber;

	public BoxId(short deviceClass, int deviceNumber, int boxNumber) {
		this.deviceClass = deviceClass;
		this.deviceNumber = (short) deviceNumber;
		this.boxNumber = (short) boxNumber;
	}

	/** Box of the first device of the class. */
	public BoxId(short deviceClass, int boxNumber) {
		this(deviceClass, 0, boxNumber);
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
