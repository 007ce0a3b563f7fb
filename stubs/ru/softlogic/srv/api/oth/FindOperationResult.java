// Stand-in for the maker's processing-server client library: state of a payment found on the server.
package ru.softlogic.srv.api.oth;

public class FindOperationResult implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private int state;

	public FindOperationResult(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
