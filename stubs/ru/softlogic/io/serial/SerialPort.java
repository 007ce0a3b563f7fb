// Stand-in for the maker's serial port library: versions of the library.
package ru.softlogic.io.serial;

/** The serial library; the emulated devices use no port. */
public final class SerialPort {

	private SerialPort() {
	}

	public static String getVersion() {
		return "emulator";
	}

	public static String getNativeVersion() {
		return "none";
	}
}
