// Stand-in for the maker's processing-server client library: a jam of a device.
package ru.softlogic.srv.api.oth;

public class JammInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private int id;

	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
