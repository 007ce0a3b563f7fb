// Stand-in for the maker's processing-server client library: confirmation of a sale.
package ru.softlogic.srv.api.card;

public class SaleConfirm implements java.io.Serializable {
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
