// Stand-in for the maker's hardware library: one sensor of a device.
package ru.softlogic.hdw.dev.sensors;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A sensor; its listeners hear each change of its value. */
public class Sensor {

	private final short deviceClass;
	private final int type;
	private final int id;
	private int value;
	private final List<SensorsListener> listeners = new CopyOnWriteArrayList<>();

	public Sensor(short deviceClass, int type, int id) {
		this.deviceClass = deviceClass;
		this.type = type;
		this.id = id;
	}

	public void addListener(SensorsListener l) {
		listeners.add(l);
	}

	/** Sets the value; the listeners hear of a change. */
	public void setValue(int v) {
		if (v != value) {
			value = v;
			SensorEvent e = new SensorEvent(deviceClass, type, id, v);
			for (SensorsListener l : listeners)
				l.onChange(e);
		}
	}
}
