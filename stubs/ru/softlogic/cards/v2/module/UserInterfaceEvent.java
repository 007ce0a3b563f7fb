// Stand-in for the maker's card module: what the card module asks the screens to show.
package ru.softlogic.cards.v2.module;

/** Events of a card session for the customer's screens. */
public enum UserInterfaceEvent {
	CARD_REQUIRE, CARD_INSERT_TRY, CARD_WRONG, PIN_REQUIRE, PIN_TRY_LEFT_1, PIN_TRY_LEFT_2, ONLINE_REQUEST,
	TAKE_CARD, CARD_RETURNED, CARD_CAPTURED_BY_HOST, CARD_CAPTURED_BY_TIMEOUT, CARD_CAPTURE_FAIL, SESSION_CLOSED
}
