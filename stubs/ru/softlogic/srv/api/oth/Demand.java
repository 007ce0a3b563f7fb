// Stand-in for the maker's processing-server client library: a question of a customer to the server.
package ru.softlogic.srv.api.oth;

public class Demand implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private int questionId;
	private int serviceId;
	private String text;

	public Demand(int questionId, int serviceId, String text) {
		this.questionId = questionId;
		this.serviceId = serviceId;
		this.text = text;
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
