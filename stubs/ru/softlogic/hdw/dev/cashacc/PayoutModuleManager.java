// Stand-in for the maker's hardware library: how many notes a recycler keeps for change.
package ru.softlogic.hdw.dev.cashacc;

import ru.softlogic.hardware.currency.Denomination;

/** Tells the recycler how many notes of a denomination to keep. */
public interface PayoutModuleManager {

	int getMaxCount(Denomination denomination);
}
