// Stand-in for the maker's processing-server client library: state of an update.
package ru.softlogic.srv.api.status;

public class UpdateState implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private short type;
	private short state;

	public UpdateState(short type, short state) {
		this.type = type;
		this.state = state;
	}

	public short getType() {
		return type;
	}

	public short getState() {
		return state;
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
