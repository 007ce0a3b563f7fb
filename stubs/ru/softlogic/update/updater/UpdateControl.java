// Stand-in for the maker's updater: the caller's say in an update.
package ru.softlogic.update.updater;

public interface UpdateControl {

	/** @param size bytes to fetch; false cancels the update */
	boolean confirmUpdate(int size);

	/** @param errorCount failures of this step so far; false gives the step up */
	boolean confirmRetry(int errorCount, Exception ex);
}
