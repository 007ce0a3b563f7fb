// Stand-in for the maker's hardware-serial library: disk serial, processor name and configuration id of this machine.
package ru.softlogic.system.util.hwd;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.CRC32;

/** Reads the machine's identity from /sys and /proc (Linux); other systems give "unknown". */
public final class SerialExtractorApi {

	private static final SerialExtractorApi INSTANCE = new SerialExtractorApi();

	private SerialExtractorApi() {
	}

	public static SerialExtractorApi getInstance() {
		return INSTANCE;
	}

	/** @return the serial of the first disk that tells one, or "unknown" */
	public String getHddSerial() {
		File[] disks = new File("/sys/block").listFiles();
		if (disks != null) {
			Arrays.sort(disks);
			for (File d : disks) {
				for (String name : new String[] {"device/serial", "serial", "device/wwid"}) {
					String s = read(new File(d, name));
					if (s != null && !s.isEmpty()) {
						return s;
					}
				}
			}
		}
		return "unknown";
	}

	/** @return the processor's model name, or the JVM's architecture */
	public String getProcessorName() {
		try {
			for (String line : Files.readAllLines(new File("/proc/cpuinfo").toPath(), StandardCharsets.UTF_8)) {
				if (line.startsWith("model name") && line.contains(":")) {
					return line.substring(line.indexOf(':') + 1).trim();
				}
			}
		} catch (IOException ex) {
			// falls through
		}
		return System.getProperty("os.arch");
	}

	/** @return the id of this hardware configuration: CRC32 of the disk serial and processor name, in hex */
	public String getConfigurationId() {
		CRC32 crc = new CRC32();
		crc.update((getHddSerial() + "|" + getProcessorName()).getBytes(StandardCharsets.UTF_8));
		return Long.toHexString(crc.getValue()).toUpperCase();
	}

	private static String read(File f) {
		try {
			return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim() : null;
		} catch (IOException ex) {
			return null;
		}
	}
}
