// Stand-in for the maker's processing-server client library: state of an activated change card.
package ru.softlogic.srv.api.cbc;

public class CbcStatus implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private int idOperation;

	public int getIdOperation() {
		return idOperation;
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
