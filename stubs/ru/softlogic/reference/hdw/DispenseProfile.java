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

	public PayoutProfile getPayoutProfile() {
		return payoutProfile;
	}

	public Map<BoxDescription, CashUnitSelection> getDenominationSelector() {
		return denominationSelector;
	}
}
