// Stand-in for the maker's references library: a dispenser box (device class, box count, box id).
package ru.softlogic.reference.hdw;

import java.io.Serializable;

public class BoxDescription implements Serializable {
	private static final long serialVersionUID = 1L;
	private short deviceClass;
	private int boxCount;
	private int boxId;

	public BoxDescription(short deviceClass, int boxCount, int boxId) {
		this.deviceClass = deviceClass;
		this.boxCount = boxCount;
		this.boxId = boxId;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof BoxDescription)) {
			return false;
		}
		BoxDescription b = (BoxDescription) o;
		return deviceClass == b.deviceClass && boxCount == b.boxCount && boxId == b.boxId;
	}

	@Override
	public int hashCode() {
		return (deviceClass * 31 + boxCount) * 31 + boxId;
	}

	public int getBoxId() {
		return boxId;
	}

	public void setBoxId(int boxId) {
		this.boxId = boxId;
	}
}
