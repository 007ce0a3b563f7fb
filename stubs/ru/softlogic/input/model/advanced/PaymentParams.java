// Stand-in for the maker's input model: payment options of a form or scenario.
package ru.softlogic.input.model.advanced;

/**
 * Options: refund allowed, one receipt per payment; for a cart, the data key of its rows, how the
 * money is spread over them and whose values win (row or form).
 */
public class PaymentParams {

	private String key;
	private String distributionType;
	private boolean allowReturn;
	private boolean singleCheck;
	private boolean firstParamsContext;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getDistributionType() {
		return distributionType;
	}

	public void setDistributionType(String distributionType) {
		this.distributionType = distributionType;
	}

	public boolean isAllowReturn() {
		return allowReturn;
	}

	public void setAllowReturn(boolean allowReturn) {
		this.allowReturn = allowReturn;
	}

	public boolean isSingleCheck() {
		return singleCheck;
	}

	public void setSingleCheck(boolean singleCheck) {
		this.singleCheck = singleCheck;
	}

	/** True when row values override form values. */
	public boolean isFirstParamsContext() {
		return firstParamsContext;
	}

	public void setFirstParamsContext(boolean firstParamsContext) {
		this.firstParamsContext = firstParamsContext;
	}
}
