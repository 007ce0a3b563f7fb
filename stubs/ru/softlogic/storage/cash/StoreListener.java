// Stand-in for the maker's storage library: hears of counts moved into or out of boxes.
package ru.softlogic.storage.cash;

import java.util.List;

public interface StoreListener {

	void onTransfers(List<Transfer> transfers);
}
