// Stand-in for the maker's processing-server client library: a named value in a server answer.
package ru.softlogic.srv;

public class DataItem implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String key;
	private String value;

	public DataItem(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
