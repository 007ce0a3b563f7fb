// Stand-in for the maker's hardware library: creates I/O controller drivers (type "emul" only).
package ru.softlogic.hdw.dev.ioc;

import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.CreatingException;
import ru.softlogic.hdw.base.EmulDevice;
import ru.softlogic.hdw.dev.sensors.FileSensors;
import ru.softlogic.hdw.dev.sensors.Sensor;
import ru.softlogic.io.Port;
import ru.softlogic.system.util.PathUtils;

/** Creates the controller emulator; its sensors are read from data/dev/ioc.properties (door=1). */
public final class IOControllerFactory {

	private IOControllerFactory() {
	}

	public static IOControllerDriver createDriver(String type, Port port, Logger log) throws CreatingException {
		if (!"emul".equals(type))
			throw new CreatingException("Driver type " + type + " is not available, use emul");
		return new Emul(type, port, log);
	}

	private static class Emul extends EmulDevice implements IOController, IOControllerDriver {

		private final FileSensors sensors;
		private final Thread thread;

		Emul(String type, Port port, Logger log) {
			super((short) 21, type, port, "I/O controller emulator", log);
			sensors = new FileSensors((short) 21, PathUtils.getFilePath("/data/dev/ioc.properties"), this.log);
			thread = new Thread(sensors, "drv(" + type + "@ioc)");
		}

		@Override
		public List<Sensor> getSensors() {
			return sensors.getSensors();
		}

		@Override
		public IOController getIOController() {
			return this;
		}

		@Override
		public List<Thread> getThreads() {
			return Collections.singletonList(thread);
		}
	}
}
