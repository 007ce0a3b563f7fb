// Stand-in for the maker's references library: a rule against cash fraud.
package ru.softlogic.reference.fraud;

import java.io.Serializable;

public class FraudControlRule implements Serializable {
	private static final long serialVersionUID = 1L;
	private Short idService;
	private int minNominalNote;
	private int timeout;
	private int sendTimeout;
	private boolean optionalSuccess;

	public FraudControlRule() {
	}

	public FraudControlRule(FraudControlRule o) {
		idService = o.idService;
		minNominalNote = o.minNominalNote;
		timeout = o.timeout;
		sendTimeout = o.sendTimeout;
		optionalSuccess = o.optionalSuccess;
	}

	public Short getIdService() {
		return idService;
	}

	public void setIdService(Short idService) {
		this.idService = idService;
	}

	public int getMinNominalNote() {
		return minNominalNote;
	}

	public void setMinNominalNote(int minNominalNote) {
		this.minNominalNote = minNominalNote;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getSendTimeout() {
		return sendTimeout;
	}

	public void setSendTimeout(int sendTimeout) {
		this.sendTimeout = sendTimeout;
	}

	public boolean isOptionalSuccess() {
		return optionalSuccess;
	}

	public void setOptionalSuccess(boolean optionalSuccess) {
		this.optionalSuccess = optionalSuccess;
	}
}
