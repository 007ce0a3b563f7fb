// Stand-in for the maker's hardware library: an I/O controller (door and other sensors).
package ru.softlogic.hdw.dev.ioc;

import ru.softlogic.hdw.base.Device;

/** An I/O controller; its inputs are its sensors. */
public interface IOController extends Device {
}
