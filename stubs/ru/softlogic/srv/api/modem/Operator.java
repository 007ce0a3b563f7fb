// Stand-in for the maker's processing-server client library: mobile operator.
package ru.softlogic.srv.api.modem;

public class Operator implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String name;

	public Operator(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
