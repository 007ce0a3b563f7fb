// Stand-in for the maker's processing-server client library: answer to a change-card activation.
package ru.softlogic.srv.api.cbc;

import ru.softlogic.cash.Sum;

public class ActivationResult implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private ActivationResultType error;
	private int idOperation;
	private Sum rest;

	public ActivationResult(ActivationResultType error, int idOperation, Sum rest) {
		this.error = error;
		this.idOperation = idOperation;
		this.rest = rest;
	}

	public ActivationResultType getError() {
		return error;
	}

	public int getIdOperation() {
		return idOperation;
	}

	public Sum getRest() {
		return rest;
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
