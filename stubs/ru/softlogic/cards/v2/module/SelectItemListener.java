// Stand-in for the maker's card module: answer to a choice asked by the card module.
package ru.softlogic.cards.v2.module;

/** The chosen item's data, or cancel. */
public interface SelectItemListener {

	void onSelect(Object data);

	void onCancel();
}
