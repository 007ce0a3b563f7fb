// Stand-in for the maker's processing-server client library: a value in an account check answer.
package ru.softlogic.srv.api.verify;

public class VerifyDataItem implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String key;
	private String keyTitle;
	private String value;
	private String valueTitle;
	private ArgumentType type;
	private Integer flags;

	public VerifyDataItem(String key, String keyTitle, String value, String valueTitle, ArgumentType type, Integer flags) {
		this.key = key;
		this.keyTitle = keyTitle;
		this.value = value;
		this.valueTitle = valueTitle;
		this.type = type;
		this.flags = flags;
	}

	public String getKey() {
		return key;
	}

	public String getKeyTitle() {
		return keyTitle;
	}

	public String getValue() {
		return value;
	}

	public String getValueTitle() {
		return valueTitle;
	}

	public ArgumentType getType() {
		return type;
	}

	public Integer getFlags() {
		return flags;
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
