// Stand-in for the maker's card module: the host's answer to an operation.
package ru.softlogic.cards.v2.connector.model;

/** What every host answer carries: codes of the operation and of the terminal. */
public class OperationResult {

	private final String authIdentResponse;
	private final String rrn;
	private final String stan;
	private final String merchant;
	private final String terminal;
	private final Currency currency;

	public OperationResult(String authIdentResponse, String rrn, String stan, String merchant, String terminal,
			Currency currency) {
		this.authIdentResponse = authIdentResponse;
		this.rrn = rrn;
		this.stan = stan;
		this.merchant = merchant;
		this.terminal = terminal;
		this.currency = currency;
	}

	public String getAuthIdentResponse() {
		return authIdentResponse;
	}

	public String getRrn() {
		return rrn;
	}

	public String getStan() {
		return stan;
	}

	public String getMerchant() {
		return merchant;
	}

	public String getTerminal() {
		return terminal;
	}

	public Currency getCurrency() {
		return currency;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(auth " + authIdentResponse + ", rrn " + rrn + ", stan " + stan
				+ ", merchant " + merchant + ", terminal " + terminal + ", " + currency + ")";
	}
}
