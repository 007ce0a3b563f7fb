// Stand-in for the maker's processing-server client library: a network interface of the terminal.
package ru.softlogic.srv.api.iface;

public class NetworkDevice implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String address;
	private String hardware;
	private int mtu;

	public NetworkDevice(String name, String address, String hardware, int mtu) {
		this.name = name;
		this.address = address;
		this.hardware = hardware;
		this.mtu = mtu;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof NetworkDevice)) {
			return false;
		}
		NetworkDevice x = (NetworkDevice) o;
		return java.util.Arrays.deepEquals(new Object[]{name}, new Object[]{x.name}) && java.util.Arrays.deepEquals(new Object[]{address}, new Object[]{x.address}) && java.util.Arrays.deepEquals(new Object[]{hardware}, new Object[]{x.hardware}) && java.util.Arrays.deepEquals(new Object[]{mtu}, new Object[]{x.mtu});
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.deepHashCode(new Object[]{name, address, hardware, mtu});
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
