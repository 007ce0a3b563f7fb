// Stand-in for the maker's card module: the screens a card session drives.
package ru.softlogic.cards.v2.module;

import java.util.Map;

import ru.softlogic.cards.v2.connector.model.AccountInfo;
import ru.softlogic.cards.v2.connector.model.OperationBalanceResult;

/**
 * Called by a card session from its own thread. Each callback handed over must be run once the
 * screen is done with the event; the session waits for it (SESSION_CLOSED has none to run).
 */
public interface UserInterfaceEventListener {

	void onEvent(UserInterfaceEvent event, Runnable callback);

	/** @param info the PIN typed so far, masked */
	void onPinEdit(String info);

	void onSelectItem(String title, Map<String, Object> data, SelectItemListener listener);

	/** Asks for the form /res/module/input/card/forms/&lt;id&gt;.xml. */
	void onInputForm(String id, Map<String, String> initData, InputFormListener listener);

	/** Asks for the money of a deposit onto the account; {@code withCard} is false for the bank module. */
	void onCashRequire(boolean withCard, AccountInfo account, CashRequireListener listener);

	void onBalance(OperationBalanceResult result, CardInfo cardInfo, Runnable callback);

	void onDialog(String id, String message, Map<String, Object> params, DialogListener listener);
}
