// Stand-in for the maker's references library: how change is dispensed.
package ru.softlogic.reference.hdw;

import java.io.Serializable;
import java.util.Map;

public class DispenseProfile implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dispAlgorithm;
	private PayoutProfile payoutProfile;
	private Map<BoxDescription, CashUnitSelection> denominationSelector;

	public String getDispAlgorithm() {
		return dispAlgorithm;
	}

	public void setDispAlgorithm(String dispAlgorithm) {
		this.dispAlgorithm = dispAlgorithm;
	}

	public PayoutProfile getPayoutProfile() {
		return payoutProfile;
	}

	public void setPayoutProfile(PayoutProfile payoutProfile) {
		this.payoutProfile = payoutProfile;
	}

	public Map<BoxDescription, CashUnitSelection> getDenominationSelector() {
		return denominationSelector;
	}

	public void setDenominationSelector(Map<BoxDescription, CashUnitSelection> denominationSelector) {
		this.denominationSelector = denominationSelector;
	}
}
