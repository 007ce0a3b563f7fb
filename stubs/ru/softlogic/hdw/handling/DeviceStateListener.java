// Stand-in for the maker's hardware library: listener of device state changes.
package ru.softlogic.hdw.handling;

/** Called on each state change of a device. */
public interface DeviceStateListener {

	void onState(DeviceState state);
}
