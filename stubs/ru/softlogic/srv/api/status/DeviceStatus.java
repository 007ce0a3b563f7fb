// Stand-in for the maker's processing-server client library: state of a device.
package ru.softlogic.srv.api.status;

public class DeviceStatus implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private short deviceClass;
	private int state;
	private int flags;

	public DeviceStatus(short deviceClass, int state) {
		this.deviceClass = deviceClass;
		this.state = state;
	}

	public DeviceStatus(short deviceClass, int state, int flags) {
		this.deviceClass = deviceClass;
		this.state = state;
		this.flags = flags;
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
