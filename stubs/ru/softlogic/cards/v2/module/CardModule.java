// Stand-in for the maker's card module: a card session's operations.
package ru.softlogic.cards.v2.module;

import ru.softlogic.cards.v2.connector.model.FinanceOperation;
import ru.softlogic.cards.v2.connector.model.OperationBalanceResult;
import ru.softlogic.cards.v2.connector.model.OperationDepositResult;
import ru.softlogic.cards.v2.connector.model.OperationResult;
import ru.softlogic.cards.v2.connector.model.OperationStatementResult;

/** Operations with the customer's card; each runs on its own thread and reports to its listener. */
public interface CardModule {

	void balance(CardModuleResultListener<OperationBalanceResult> listener);

	void statement(CardModuleResultListener<OperationStatementResult> listener);

	void deposit(CardModuleResultListener<OperationDepositResult> listener);

	/** Pays the operation's amount and commission from the card's account. */
	void payment(FinanceOperation operation, CardModuleResultListener<OperationResult> listener);

	BankModule getBankModule();
}
