// Stand-in for the maker's card module: the outcome of a card operation.
package ru.softlogic.cards.v2.module;

import ru.softlogic.cards.v2.connector.model.CardData;
import ru.softlogic.cards.v2.model.CardModuleError;

/** Gets the card read, then either the host's result or an error with a message key. */
public interface CardModuleResultListener<T> {

	void onCardData(CardData cardData);

	void onResult(T result, CardInfo cardInfo);

	void onError(CardModuleError error, String message);
}
