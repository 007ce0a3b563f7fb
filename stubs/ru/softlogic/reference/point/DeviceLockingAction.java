// Stand-in for the maker's references library: what to do when a device is in a state.
package ru.softlogic.reference.point;

import java.io.Serializable;

public class DeviceLockingAction implements Serializable {
	private static final long serialVersionUID = 1L;
	private short deviceClass;
	private short state;
	private int action;

	public short getDeviceClass() {
		return deviceClass;
	}

	public void setDeviceClass(short deviceClass) {
		this.deviceClass = deviceClass;
	}

	public short getState() {
		return state;
	}

	public void setState(short state) {
		this.state = state;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}
}
