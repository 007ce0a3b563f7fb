// Stand-in for the maker's hardware library: creates printer drivers (type/name "emul" only).
package ru.softlogic.hdw.dev.printer;

import java.io.File;
import java.util.Map;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.CreatingException;
import ru.softlogic.hdw.dev.printer.spooler.PrintSpoolerDriver;
import ru.softlogic.io.Port;
import ru.softlogic.system.util.PathUtils;

/**
 * Creates printer emulators. Option "file": the text file (under the home) each print is
 * appended to, data/print/printer.txt by default.
 */
public final class PrinterFactory {

	private PrinterFactory() {
	}

	public static PrintSpoolerDriver createIppDriver(String name, Map<String, String> options, Logger log)
			throws CreatingException {
		return create((short) 1, name, options, log);
	}

	public static PrintSpoolerDriver createPosDriver(String type, Port port, Map<String, String> options,
			Logger log) throws CreatingException {
		return create((short) 7, type, options, log);
	}

	public static PrintSpoolerDriver createKkmDriver(String type, Port port, Map<String, String> options,
			Logger log) throws CreatingException {
		return create((short) 2, type, options, log);
	}

	/** A printer that is out of order: it takes jobs and fails each print. */
	public static PrintSpoolerDriver createFailureDriver(Logger log) throws CreatingException {
		return new EmulPrinter((short) 7, "failure", null, log);
	}

	private static PrintSpoolerDriver create(short cls, String type, Map<String, String> options, Logger log)
			throws CreatingException {
		if (!"emul".equals(type))
			throw new CreatingException("Printer " + type + " is not available, use emul");
		String f = options != null ? options.get("file") : null;
		File file = PathUtils.getFilePath("/" + (f == null || f.isEmpty() ? "data/print/printer.txt" : f));
		return new EmulPrinter(cls, type, file, log);
	}
}
