// Stand-in for the maker's card module: why a bank operation without a card failed.
package ru.softlogic.cards.v2.model;

/** Errors of bank operations. */
public enum BankModuleError {
	ERROR_USER_CANCEL, ERROR_ACCOUNT, ERROR_HOST
}
