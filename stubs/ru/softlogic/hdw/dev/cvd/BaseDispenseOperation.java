// Stand-in for the maker's hardware library: common part of dispense operations.
package ru.softlogic.hdw.dev.cvd;

/** Holds the outcome the dispenser sets and lets the caller wait for it. */
public abstract class BaseDispenseOperation implements DispenseOperation {

	private State state;

	/** Set by the dispenser when done. */
	synchronized void finish(State s) {
		state = s;
		notifyAll();
	}

	@Override
	public synchronized State waitForIssue() throws InterruptedException {
		while (state == null)
			wait();
		return state;
	}
}
