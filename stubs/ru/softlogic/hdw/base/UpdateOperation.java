// Stand-in for the maker's hardware library: a firmware update request.
package ru.softlogic.hdw.base;

/** A firmware update with the listener of its result (the emulators offer no update). */
public class UpdateOperation {

	final UpdateListener listener;

	public UpdateOperation(UpdateListener listener) {
		this.listener = listener;
	}
}
