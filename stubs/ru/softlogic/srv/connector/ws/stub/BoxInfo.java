// Stand-in for the maker's processing-server client library: description of a cash box.
package ru.softlogic.srv.connector.ws.stub;

public class BoxInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private short deviceClass;
	private short boxId;

	public short getBoxId() {
		return boxId;
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
