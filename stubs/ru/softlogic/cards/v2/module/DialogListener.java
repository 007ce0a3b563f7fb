// Stand-in for the maker's card module: answer to a dialog asked by the card module.
package ru.softlogic.cards.v2.module;

/** The pressed button's action id. */
public interface DialogListener {

	void onResult(int actionId);
}
