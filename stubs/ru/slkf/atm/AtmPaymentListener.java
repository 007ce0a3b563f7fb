// Stand-in for the keeper plug-in library: outcome of a cash payment to a keeper login.
package ru.slkf.atm;

/** What a cash payment to a keeper login ends in. */
public interface AtmPaymentListener {

	/** @param amount the paid amount in minor units */
	void onPay(int amount);

	void onBack();

	void onExit();

	void onAction(String action);
}
