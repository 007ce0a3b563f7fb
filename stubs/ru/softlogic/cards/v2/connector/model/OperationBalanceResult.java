// Stand-in for the maker's card module: the host's answer to a balance enquiry.
package ru.softlogic.cards.v2.connector.model;

import java.util.List;

/** Balance in minor units and additional amounts (overdraft). */
public class OperationBalanceResult extends OperationResult {

	private final long balance;
	private final List<Amount> additionalAmounts;

	public OperationBalanceResult(OperationResult r, long balance, List<Amount> additionalAmounts) {
		super(r.getAuthIdentResponse(), r.getRrn(), r.getStan(), r.getMerchant(), r.getTerminal(), r.getCurrency());
		this.balance = balance;
		this.additionalAmounts = additionalAmounts;
	}

	public long getBalance() {
		return balance;
	}

	public List<Amount> getAdditionalAmounts() {
		return additionalAmounts;
	}

	@Override
	public String toString() {
		return super.toString() + ", balance " + balance + ", " + additionalAmounts;
	}
}
