// Stand-in for the maker's processing-server client library: a service of the operating system.
package ru.softlogic.srv.api.security;

public class SystemService implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String description;
	private java.io.File driver;

	public SystemService(String name, String description, java.io.File driver) {
		this.name = name;
		this.description = description;
		this.driver = driver;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SystemService)) {
			return false;
		}
		SystemService x = (SystemService) o;
		return java.util.Arrays.deepEquals(new Object[]{name}, new Object[]{x.name}) && java.util.Arrays.deepEquals(new Object[]{description}, new Object[]{x.description}) && java.util.Arrays.deepEquals(new Object[]{driver}, new Object[]{x.driver});
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.deepHashCode(new Object[]{name, description, driver});
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
