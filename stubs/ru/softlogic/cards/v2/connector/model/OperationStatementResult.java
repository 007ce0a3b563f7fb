// Stand-in for the maker's card module: the host's answer to a statement request.
package ru.softlogic.cards.v2.connector.model;

import java.util.List;

/** The account's operations, one printable line each. */
public class OperationStatementResult extends OperationResult {

	private final List<String> operations;

	public OperationStatementResult(OperationResult r, List<String> operations) {
		super(r.getAuthIdentResponse(), r.getRrn(), r.getStan(), r.getMerchant(), r.getTerminal(), r.getCurrency());
		this.operations = operations;
	}

	public List<String> getOperations() {
		return operations;
	}
}
