// Stand-in for the maker's updater: confirms every update and retries a step a number of times.
package ru.softlogic.update.updater;

public class AutoUpdateControl implements UpdateControl {

	private final int maxErrors;

	public AutoUpdateControl(int maxErrors) {
		this.maxErrors = maxErrors;
	}

	@Override
	public boolean confirmUpdate(int size) {
		return true;
	}

	@Override
	public boolean confirmRetry(int errorCount, Exception ex) {
		return errorCount < maxErrors;
	}
}
