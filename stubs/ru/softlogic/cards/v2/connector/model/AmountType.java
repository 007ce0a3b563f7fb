// Stand-in for the maker's card module: kinds of additional amounts.
package ru.softlogic.cards.v2.connector.model;

/** ExceedLimit: the overdraft allowed on the account; Fee: a fee charged by the acquirer. */
public enum AmountType {
	ExceedLimit, Fee
}
