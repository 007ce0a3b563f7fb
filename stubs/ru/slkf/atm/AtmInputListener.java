// Stand-in for the keeper plug-in library: outcome of a payment session's input.
package ru.slkf.atm;

import java.util.Map;

import ru.softlogic.input.model.InputElement;

/** What the input of a payment session ends in. */
public interface AtmInputListener {

	/**
	 * @param data the entered data
	 * @param serviceId the service actually chosen, when it differs from the started one
	 * @param sum the amount in minor units, when the input fixed one
	 */
	void onPay(Map<String, InputElement> data, Short serviceId, Integer sum);

	void onRedirect(short serviceId);

	void onBack();

	void onExit();

	void onAction(String action);
}
