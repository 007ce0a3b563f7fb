// Stand-in for the maker's hardware library: result of a firmware update.
package ru.softlogic.hdw.base;

/** Result of a firmware update. */
public interface UpdateListener {

	void onError(String msg);

	void onSuccess(long duration);
}
