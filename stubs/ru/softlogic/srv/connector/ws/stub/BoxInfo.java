// Stand-in for the maker's processing-server client library: description of a cash box.
package ru.softlogic.srv.connector.ws.stub;

public class BoxInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private short deviceClass;
	private short boxId;
	private String info;

	public short getDeviceClass() {
		return deviceClass;
	}

	public short getBoxId() {
		return boxId;
	}

	public String getInfo() {
		return info;
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
