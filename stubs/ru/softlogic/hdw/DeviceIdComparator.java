// Stand-in for the maker's hardware library: orders device ids by class, number and type.
package ru.softlogic.hdw;

import java.util.Comparator;

/** Orders device ids by class, then number, then type. */
public class DeviceIdComparator implements Comparator<DeviceId> {

	@Override
	public int compare(DeviceId a, DeviceId b) {
		int r = Short.compare(a.getDeviceClass(), b.getDeviceClass());
		if (r == 0)
			r = Short.compare(a.getNumber(), b.getNumber());
		if (r == 0)
			r = String.valueOf(a.getType()).compareTo(String.valueOf(b.getType()));
		return r;
	}
}
