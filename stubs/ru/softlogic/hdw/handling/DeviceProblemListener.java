// Stand-in for the maker's hardware library: listener of a driver's internal problems.
package ru.softlogic.hdw.handling;

import ru.softlogic.hdw.DeviceId;

/** Called when a driver meets a problem worth reporting. */
public interface DeviceProblemListener {

	void onProblem(DeviceId deviceId, String msg);
}
