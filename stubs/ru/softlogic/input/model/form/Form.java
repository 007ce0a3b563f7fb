// Stand-in for the maker's input model: a parsed universal form of a service.
package ru.softlogic.input.model.form;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.softlogic.input.model.PrefillItem;
import ru.softlogic.input.model.advanced.PaymentParams;
import ru.softlogic.input.model.field.ScreenSequence;
import ru.softlogic.input.model.screen.description.ScreenDescription;
import ru.softlogic.input.model.screen.description.SumScreenDescription;

/**
 * Screens to walk, values prefilled from attributes, payment options, the data keys of the sum
 * limits and the change number, the sum screen, an optional demand message and confirm screen type.
 */
public class Form {

	private ScreenSequence screenSequence = new ScreenSequence();
	private Map<String, PrefillItem> prefillItem = new LinkedHashMap<>();
	private PaymentParams paymentParams = new PaymentParams();
	private String minSumLimit;
	private String maxSumLimit;
	private String changeNumber;
	private ScreenDescription sumDescription = new SumScreenDescription();
	private String demandMessage;
	private String confirmScreen;

	public ScreenSequence getScreenSequence() {
		return screenSequence;
	}

	public void setScreenSequence(ScreenSequence screenSequence) {
		this.screenSequence = screenSequence;
	}

	/** Attribute code to the key and title its value gets. */
	public Map<String, PrefillItem> getPrefillItem() {
		return prefillItem;
	}

	public PaymentParams getPaymentParams() {
		return paymentParams;
	}

	public void setPaymentParams(PaymentParams paymentParams) {
		this.paymentParams = paymentParams;
	}

	public String getMinSumLimit() {
		return minSumLimit;
	}

	public void setMinSumLimit(String minSumLimit) {
		this.minSumLimit = minSumLimit;
	}

	public String getMaxSumLimit() {
		return maxSumLimit;
	}

	public void setMaxSumLimit(String maxSumLimit) {
		this.maxSumLimit = maxSumLimit;
	}

	public String getChangeNumber() {
		return changeNumber;
	}

	public void setChangeNumber(String changeNumber) {
		this.changeNumber = changeNumber;
	}

	public ScreenDescription getSumDescription() {
		return sumDescription;
	}

	public void setSumDescription(ScreenDescription sumDescription) {
		this.sumDescription = sumDescription;
	}

	public String getDemandMessage() {
		return demandMessage;
	}

	public void setDemandMessage(String demandMessage) {
		this.demandMessage = demandMessage;
	}

	public String getConfirmScreen() {
		return confirmScreen;
	}

	public void setConfirmScreen(String confirmScreen) {
		this.confirmScreen = confirmScreen;
	}

	@Override
	public String toString() {
		return "Form{" + screenSequence + "}";
	}
}
