// Stand-in for the maker's currency library: checks a currency code.
package ru.softlogic.hardware.currency;

public class CurrencyHelper {

	/**
	 * @throws IllegalArgumentException when the code is not three capital letters
	 */
	public static void checkCurrency(String currency) {
		if (currency == null || !currency.matches("[A-Z]{3}")) {
			throw new IllegalArgumentException("Wrong currency: " + currency);
		}
	}
}
