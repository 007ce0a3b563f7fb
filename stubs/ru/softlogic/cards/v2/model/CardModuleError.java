// Stand-in for the maker's card module: why a card operation failed.
package ru.softlogic.cards.v2.model;

/** Errors of card operations. */
public enum CardModuleError {
	ERROR_USER_CANCEL, ERROR_CARD, ERROR_PIN, ERROR_ACCOUNT, ERROR_HOST
}
