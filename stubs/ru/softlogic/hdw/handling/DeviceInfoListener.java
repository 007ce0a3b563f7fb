// Stand-in for the maker's hardware library: listener of device information (found at start).
package ru.softlogic.hdw.handling;

/** Called when a device reports what it is. */
public interface DeviceInfoListener {

	void onDeviceInfo(DeviceInfo info);
}
