// Stand-in for the maker's hardware library: a firmware update request.
package ru.softlogic.hdw.base;

/** A firmware update with the listener of its result. */
public class UpdateOperation {

	final UpdateListener listener;

	public UpdateOperation(UpdateListener listener) {
		this.listener = listener;
	}

	public UpdateListener getListener() {
		return listener;
	}
}
