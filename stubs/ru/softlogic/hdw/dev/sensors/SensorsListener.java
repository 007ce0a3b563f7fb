// Stand-in for the maker's hardware library: listener of sensor changes.
package ru.softlogic.hdw.dev.sensors;

/** Called on each change of a sensor. */
public interface SensorsListener {

	void onChange(SensorEvent event);
}
