// Stand-in for the maker's hardware library: a change of a sensor's value.
package ru.softlogic.hdw.dev.sensors;

/** Which sensor (device class, type, number) changed to which value. */
public class SensorEvent {

	private final short deviceClass;
	private final int type;
	private final int id;
	private final int value;

	public SensorEvent(short deviceClass, int type, int id, int value) {
		this.deviceClass = deviceClass;
		this.type = type;
		this.id = id;
		this.value = value;
	}

	public short getDeviceClass() {
		return deviceClass;
	}

	/** @return 1 door, 2 shock, 3 temperature, or another type */
	public int getType() {
		return type;
	}

	public int getId() {
		return id;
	}

	public int getValue() {
		return value;
	}
}
