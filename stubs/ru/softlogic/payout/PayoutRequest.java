// Stand-in for the maker's change library: what to pay out and by which algorithm.
package ru.softlogic.payout;

import ru.softlogic.hardware.currency.Sum;

/** A sum to pay out and the algorithm that picks the notes ("greedy", or exact for any other). */
public class PayoutRequest {

	final Sum sum;
	final String algorithm;

	private PayoutRequest(Sum sum, String algorithm) {
		this.sum = sum;
		this.algorithm = algorithm;
	}

	/** Builds a request. */
	public static class Builder {

		private final Sum sum;
		private String algorithm = "simplex";

		public Builder(Sum sum) {
			this.sum = sum;
		}

		public Builder setAlgoritm(String algorithm) {
			if (algorithm != null)
				this.algorithm = algorithm;
			return this;
		}

		public PayoutRequest create() {
			return new PayoutRequest(sum, algorithm);
		}
	}
}
