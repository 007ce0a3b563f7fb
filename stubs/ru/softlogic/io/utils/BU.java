// Stand-in for the maker's I/O utilities: bit and byte helpers.
package ru.softlogic.io.utils;

/** Bit and byte helpers. */
public final class BU {

	private BU() {
	}

	/** @return the value in hex, e.g. 0x0000001A */
	public static String toHex(int value) {
		return String.format("0x%08X", value);
	}
}
