// Stand-in for the maker's processing-server client library: result of a change-card activation.
package ru.softlogic.srv.api.cbc;

public enum ActivationResultType {
	Ok(0), ErrSum(1), ErrPin(2), ErrNetwork(3);

	private final int code;

	ActivationResultType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
