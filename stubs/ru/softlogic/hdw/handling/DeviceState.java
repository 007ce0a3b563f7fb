// Stand-in for the maker's hardware library: the state of a device (class, state code, warning flags).
package ru.softlogic.hdw.handling;

import java.io.Serializable;

/** State code 0 means the device works; other codes are errors (see HdwMsg). */
public class DeviceState implements Serializable {

	private static final long serialVersionUID = 1L;

	private final short deviceClass;
	private final int state;
	private final int flags;

	public DeviceState(short deviceClass, int state) {
		this(deviceClass, state, 0);
	}

	public DeviceState(short deviceClass, int state, int flags) {
		this.deviceClass = deviceClass;
		this.state = state;
		this.flags = flags;
	}

	public short getDeviceClass() {
		return deviceClass;
	}

	public int getState() {
		return state;
	}

	public int getFlags() {
		return flags;
	}

	public boolean isOk() {
		return state == 0;
	}

	/** Equal when class, state and flags are equal, whatever the subclass. */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DeviceState))
			return false;
		DeviceState d = (DeviceState) o;
		return d.deviceClass == deviceClass && d.state == state && d.flags == flags;
	}

	@Override
	public int hashCode() {
		return (deviceClass * 31 + state) * 31 + flags;
	}

	@Override
	public String toString() {
		return HdwMsg.getState(deviceClass, state) + (flags != 0 ? " [0x" + Integer.toHexString(flags) + "]" : "");
	}
}
