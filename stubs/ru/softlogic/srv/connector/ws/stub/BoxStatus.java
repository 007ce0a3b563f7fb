// Stand-in for the maker's processing-server client library: state of a cash box.
package ru.softlogic.srv.connector.ws.stub;

public class BoxStatus implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private short deviceClass;
	private short boxId;
	private java.util.Date date;
	private int state;
	private int flags;

	public BoxStatus(short deviceClass, short boxId, java.util.Date date, int state, int flags) {
		this.deviceClass = deviceClass;
		this.boxId = boxId;
		this.date = date;
		this.state = state;
		this.flags = flags;
	}

	public short getBoxId() {
		return boxId;
	}

	public java.util.Date getDate() {
		return date;
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
