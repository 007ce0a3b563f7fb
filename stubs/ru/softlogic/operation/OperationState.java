// Stand-in for the maker's operation library: the server's answer on a sent operation.
package ru.softlogic.operation;

import java.io.Serializable;

public class OperationState implements Serializable {
	private static final long serialVersionUID = 1L;
	private int idOperation;
	private int check;
	private int error;

	public OperationState(int idOperation, int check, int error) {
		this.idOperation = idOperation;
		this.check = check;
		this.error = error;
	}

	public int getIdOperation() {
		return idOperation;
	}

	public int getCheck() {
		return check;
	}

	public int getError() {
		return error;
	}
}
