/*
 * A fixed snapshot of a modem: its connection state, network and device info, and the time it was
 * taken. toString shows everything except the device info.
 */
package gardenia.core.hdw.modem;

import java.util.Date;

import ru.softlogic.hdw.dev.modem.NetworkInfo;
import ru.softlogic.hdw.handling.DeviceInfo;

/**
 * Состояние модема на момент последней проверки баланса.
 */
public class ModemStateInfo {

	/**
	 * Состояние соединения: CONNECT, DISCONNECT, CONNECTING.
	 */
	private final String connectionState;
	private final NetworkInfo networkInfo;
	private final DeviceInfo deviceInfo;
	/**
	 * Время последней проверки.
	 */
	private final Date date;

	/**
	 * Nothing is checked, so any argument may be null. The given Date reference is stored as it
	 * is.
	 */
	public ModemStateInfo(String connectionState, NetworkInfo networkInfo,
			DeviceInfo deviceInfo, Date date) {
		this.connectionState = connectionState;
		this.networkInfo = networkInfo;
		this.deviceInfo = deviceInfo;
		this.date = date;
	}

	public String getConnectionState() {
		return connectionState;
	}

	public NetworkInfo getNetworkInfo() {
		return networkInfo;
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	@Override
	public String toString() {
		return "ModemStateInfo{" + connectionState + ", " + networkInfo + ", " + date + '}';
	}
}
