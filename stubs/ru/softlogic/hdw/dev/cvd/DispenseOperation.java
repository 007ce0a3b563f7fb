// Stand-in for the maker's hardware library: a card dispense and its outcome.
package ru.softlogic.hdw.dev.cvd;

/** A dispense: the caller waits for its final state. */
public interface DispenseOperation {

	/** Outcome of a dispense. */
	enum State {
		CardIssued, Error
	}

	/** Waits until the dispenser has finished. */
	State waitForIssue() throws InterruptedException;
}
