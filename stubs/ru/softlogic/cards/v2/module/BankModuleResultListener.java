// Stand-in for the maker's card module: the outcome of a bank operation without a card.
package ru.softlogic.cards.v2.module;

import ru.softlogic.cards.v2.model.BankModuleError;

/** Gets either the host's result or an error with a message key. */
public interface BankModuleResultListener<T> {

	void onResult(T result, CardInfo cardInfo);

	void onError(BankModuleError error, String message);
}
