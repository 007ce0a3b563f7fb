// Stand-in for the maker's change library: waits for the result of a payout.
package ru.softlogic.payout;

import ru.softlogic.hdw.dev.cashdisp.PayoutException;

/** Receives the result of a payout; waitFor() blocks until it comes. */
public class SyncPayoutListener {

	private PayoutResult result;
	private PayoutException error;
	private boolean done;

	synchronized void onResult(PayoutResult r, PayoutException e) {
		result = r;
		error = e;
		done = true;
		notifyAll();
	}

	/** @throws PayoutException when no note could be given */
	public synchronized PayoutResult waitFor() throws PayoutException, InterruptedException {
		while (!done)
			wait();
		if (error != null)
			throw error;
		return result;
	}
}
