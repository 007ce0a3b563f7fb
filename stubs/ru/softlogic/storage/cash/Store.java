// Stand-in for the maker's storage library: the boxes of one device.
package ru.softlogic.storage.cash;

public interface Store {

	Box[] getBoxes();

	/** The listener hears of every count moved into or out of a box. */
	void addListener(StoreListener listener);
}
