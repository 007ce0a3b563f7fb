// Stand-in for the maker's hardware library: what every device offers (identity, state, listeners).
package ru.softlogic.hdw.base;

import java.util.List;

import ru.softlogic.hdw.DeviceId;
import ru.softlogic.hdw.dev.sensors.Sensor;
import ru.softlogic.hdw.handling.DeviceInfo;
import ru.softlogic.hdw.handling.DeviceInfoListener;
import ru.softlogic.hdw.handling.DeviceProblemListener;
import ru.softlogic.hdw.handling.DeviceState;
import ru.softlogic.hdw.handling.DeviceStateListener;

/** A device: its id, last state and information, its sensors and its listeners. */
public interface Device {

	DeviceId getDeviceId();

	/** @return the last state, never null */
	DeviceState getLastState();

	/** @return the last information, null until known */
	DeviceInfo getLastInfo();

	/** @return true while the state is good */
	boolean isOperable();

	/** @return the device's sensors, or null */
	List<Sensor> getSensors();

	void addStateListener(DeviceStateListener l);

	void addDeviceInfoListener(DeviceInfoListener l);

	void addDeviceProblemListener(DeviceProblemListener l);
}
