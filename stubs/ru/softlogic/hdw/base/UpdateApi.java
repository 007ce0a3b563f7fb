// Stand-in for the maker's hardware library: firmware update of a device.
package ru.softlogic.hdw.base;

/** Starts a firmware update; the result goes to the operation's listener. */
public interface UpdateApi {

	void update(UpdateOperation operation);
}
