// Stand-in for the maker's hardware library: a sensor board driver.
package ru.softlogic.hdw.dev.sensors;

import java.util.List;

import ru.softlogic.hdw.base.Device;

/** The sensor board is itself the device; its threads poll the sensors. */
public interface SensorDriver extends Device {

	List<Thread> getThreads();
}
