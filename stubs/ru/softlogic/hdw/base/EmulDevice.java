// Stand-in for the maker's hardware library: the common part of the device emulators.
package ru.softlogic.hdw.base;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.DeviceId;
import ru.softlogic.hdw.dev.sensors.Sensor;
import ru.softlogic.hdw.handling.DeviceInfo;
import ru.softlogic.hdw.handling.DeviceInfoListener;
import ru.softlogic.hdw.handling.DeviceProblemListener;
import ru.softlogic.hdw.handling.DeviceState;
import ru.softlogic.hdw.handling.DeviceStateListener;
import ru.softlogic.io.Port;

/**
 * An emulated device: keeps its state and information and tells its listeners. A listener added
 * late gets the current state and information at once, as from a device found at start.
 */
public class EmulDevice implements Device {

	protected final Logger log;
	private final DeviceId id;
	private volatile DeviceState state;
	private final DeviceInfo info;
	private final List<DeviceStateListener> stateListeners = new CopyOnWriteArrayList<>();
	private final List<DeviceInfoListener> infoListeners = new CopyOnWriteArrayList<>();

	public EmulDevice(short deviceClass, String type, Port port, String model, Logger log) {
		this.log = log != null ? log : Logger.getLogger("hdw");
		this.id = new DeviceId(deviceClass, (short) 0, type);
		this.info = new DeviceInfo(deviceClass, type, port != null ? port.asStr() : null, "Emulator", model);
		this.state = new DeviceState(deviceClass, 0);
	}

	@Override
	public DeviceId getDeviceId() {
		return id;
	}

	@Override
	public DeviceState getLastState() {
		return state;
	}

	@Override
	public DeviceInfo getLastInfo() {
		return info;
	}

	@Override
	public boolean isOperable() {
		return state.isOk();
	}

	@Override
	public List<Sensor> getSensors() {
		return null;
	}

	/** Sets the state and tells the listeners when it changed. */
	protected void setState(int code) {
		DeviceState s = new DeviceState(id.getDeviceClass(), code);
		if (!s.equals(state)) {
			state = s;
			log.info("State: " + s);
			for (DeviceStateListener l : stateListeners)
				l.onState(s);
		}
	}

	@Override
	public void addStateListener(DeviceStateListener l) {
		stateListeners.add(l);
		l.onState(state);
	}

	@Override
	public void addDeviceInfoListener(DeviceInfoListener l) {
		infoListeners.add(l);
		l.onDeviceInfo(info);
	}

	/** An emulator meets no internal problems, so the listener is never called. */
	@Override
	public void addDeviceProblemListener(DeviceProblemListener l) {
	}
}
