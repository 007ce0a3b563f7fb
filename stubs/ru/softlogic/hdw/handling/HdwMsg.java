// Stand-in for the maker's hardware library: texts of device states, events and sensors.
package ru.softlogic.hdw.handling;

/** Texts for states, warning flags, bill validator events, fraud markers and sensors. */
public final class HdwMsg {

	private HdwMsg() {
	}

	/** @return text of a state code (0 ok, 1 no link, 2 stacker removed, 3 jam, 4 stacker jam, -8 service) */
	public static String getState(short deviceClass, int state) {
		switch (state) {
			case 0:
				return "OK";
			case 1:
				return "No link with the device";
			case 2:
				return deviceClass == 3 || deviceClass == 4 ? "Stacker removed" : "Out of paper";
			case 3:
				return "Jam";
			case 4:
				return "Stacker jam";
			case -8:
				return "Service mode";
			default:
				return "Error " + state;
		}
	}

	public static String getState(DeviceState state) {
		return state == null ? "-" : getState(state.getDeviceClass(), state.getState());
	}

	public static String getStateTitle(short deviceClass, int state) {
		return getState(deviceClass, state);
	}

	public static String getFlagsTitle(short deviceClass, int flags) {
		return flags == 0 ? "" : "Warnings 0x" + Integer.toHexString(flags);
	}

	/** @return text of a bill validator event (1 returned, 2-6 rejects, 7 stacked, 8 escrow) */
	public static String getBvrEvent(int event) {
		switch (event) {
			case 1:
				return "Returned: refused by the operation";
			case 2:
				return "Rejected: unknown note";
			case 3:
				return "Rejected: verification failed";
			case 4:
				return "Rejected: fraud attempt";
			case 5:
				return "Rejected: device busy";
			case 6:
				return "Rejected: disabled";
			case 7:
				return "Stacked";
			case 8:
				return "Escrow";
			default:
				return "Event " + event;
		}
	}

	/** @return text of a fraud marker (0 string, 1 fishing, 2 optics, 3 magnetic, 4 forged) */
	public static String getFraudMarker(int marker) {
		switch (marker) {
			case 0:
				return "String attached";
			case 1:
				return "Fishing";
			case 2:
				return "Optical mismatch";
			case 3:
				return "Magnetic mismatch";
			case 4:
				return "Forged note";
			default:
				return "Marker " + marker;
		}
	}

	/** @return name of a sensor type (1 door, 2 shock, 3 temperature, other: sensor N) */
	public static String getSensor(int type) {
		switch (type) {
			case 1:
				return "Door";
			case 2:
				return "Shock";
			case 3:
				return "Temperature";
			default:
				return "Sensor " + type;
		}
	}

	public static String getSensorEvent(int type, int value) {
		if (type == 1)
			return value == 1 ? "opened" : "closed";
		if (type == 2)
			return value != 0 ? "alarm" : "normal";
		return String.valueOf(value);
	}
}
