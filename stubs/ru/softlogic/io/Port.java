// Stand-in for the maker's port library: the name of a port a device is attached to.
package ru.softlogic.io;

/** A device port, known by its name (e.g. COM1, emul). */
public class Port {

	private final String name;

	public Port(String name) {
		this.name = name;
	}

	/** @return the port's name */
	public String asStr() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
