// Stand-in for the maker's card module: answer to a form asked by the card module.
package ru.softlogic.cards.v2.module;

import java.util.Map;

/** The entered values by field id, or cancel. */
public interface InputFormListener {

	void onData(Map<String, String> data);

	void onCancel();
}
