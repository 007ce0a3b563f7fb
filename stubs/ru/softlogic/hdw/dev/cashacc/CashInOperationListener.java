// Stand-in for the maker's hardware library: listener of a cash-in operation's sum.
package ru.softlogic.hdw.dev.cashacc;

/** Called when the operation's keeper changes. */
public interface CashInOperationListener {

	void onChangeKeeper();
}
