// Stand-in for the maker's card module: answer to a request for the money of a deposit.
package ru.softlogic.cards.v2.module;

import ru.softlogic.cards.v2.connector.model.FinanceOperation;

/** The money taken, or cancel. */
public interface CashRequireListener {

	void onResult(FinanceOperation operation);

	void onCancel();
}
