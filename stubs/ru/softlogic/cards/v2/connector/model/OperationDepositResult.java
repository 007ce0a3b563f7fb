// Stand-in for the maker's card module: the host's answer to a deposit.
package ru.softlogic.cards.v2.connector.model;

/** An approved deposit and the acquirer's fee for it. */
public class OperationDepositResult extends OperationResult {

	private final Amount acquireFee;

	public OperationDepositResult(OperationResult r, Amount acquireFee) {
		super(r.getAuthIdentResponse(), r.getRrn(), r.getStan(), r.getMerchant(), r.getTerminal(), r.getCurrency());
		this.acquireFee = acquireFee;
	}

	public Amount getAcquireFee() {
		return acquireFee;
	}

	@Override
	public String toString() {
		return super.toString() + ", fee " + acquireFee;
	}
}
