// Stand-in for the maker's updater: the course of one update request.
package ru.softlogic.update.updater;

/**
 * onStart comes first; then one of onSkip (nothing differs), onCancel (not confirmed), onGlobalError
 * (the list could not be had), onLocalError (a file could not be fetched) or, after onConfirm and
 * onProgress, onSuccess (every file is in the staging folder).
 */
public interface StateListener {

	void onStart();

	void onSkip();

	void onConfirm(UpdateSize updateSize);

	/**
	 * @param total    size of the file in bytes, from the list
	 * @param progress bytes of the file fetched so far
	 */
	void onProgress(String fileName, int total, int progress);

	/** @return true when the application restarts to apply the update */
	boolean onSuccess(UpdateMetric updateMetric);

	void onCancel();

	void onLocalError(Exception ex, UpdateMetric updateMetric);

	void onGlobalError(Exception ex);
}
