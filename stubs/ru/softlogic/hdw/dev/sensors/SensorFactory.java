// Stand-in for the maker's hardware library: creates sensor board drivers (type "emul" only).
package ru.softlogic.hdw.dev.sensors;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.CreatingException;
import ru.softlogic.hdw.base.EmulDevice;
import ru.softlogic.io.Port;
import ru.softlogic.system.util.PathUtils;

/** Creates the sensor emulator; option "file" (under the home, default data/dev/sensors.properties). */
public final class SensorFactory {

	private SensorFactory() {
	}

	public static SensorDriver createDriver(String type, Port port, Map<String, String> options, Logger log)
			throws CreatingException {
		if (!"emul".equals(type))
			throw new CreatingException("Driver type " + type + " is not available, use emul");
		String f = options != null ? options.get("file") : null;
		FileSensors fs = new FileSensors((short) 20,
				PathUtils.getFilePath("/" + (f == null ? "data/dev/sensors.properties" : f)), log);
		return new Emul(type, port, fs, log);
	}

	private static class Emul extends EmulDevice implements SensorDriver {

		private final FileSensors sensors;
		private final Thread thread;

		Emul(String type, Port port, FileSensors sensors, Logger log) {
			super((short) 20, type, port, "Sensor emulator", log);
			this.sensors = sensors;
			thread = new Thread(sensors, "drv(" + type + "@snr)");
		}

		@Override
		public List<Sensor> getSensors() {
			return sensors.getSensors();
		}

		@Override
		public List<Thread> getThreads() {
			return Collections.singletonList(thread);
		}
	}
}
