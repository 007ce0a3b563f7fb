// Stand-in for the maker's input model: work a scenario runs off the screen thread.
package ru.softlogic.input.model.advanced;

public interface AsyncTask {

	/** Runs in the background. */
	Object execute();

	/** Gets the result of execute back on the screen thread. */
	void onResult(Object result);
}
