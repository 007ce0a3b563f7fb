// Stand-in for the maker's card module: operations on a bank account without a card.
package ru.softlogic.cards.v2.module;

import ru.softlogic.cards.v2.connector.model.AccountInfo;
import ru.softlogic.cards.v2.connector.model.OperationDepositResult;

/** Operations on an account; a null account is asked from the customer (form "account"). */
public interface BankModule {

	void deposit(AccountInfo account, BankModuleResultListener<OperationDepositResult> listener);
}
