// Stand-in for the maker's processing-server client library: content of a cash box.
package ru.softlogic.srv.connector.ws.stub;

public class BoxAmount implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private short deviceClass;
	private short boxId;
	private int count;

	public short getBoxId() {
		return boxId;
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
