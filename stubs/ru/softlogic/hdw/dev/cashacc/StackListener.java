// Stand-in for the maker's hardware library: listener of stacked notes.
package ru.softlogic.hdw.dev.cashacc;

import ru.softlogic.hardware.currency.Denomination;

/** Called for each note put in a box: 0 the cash box, 1 the payout (recycler) box. */
public interface StackListener {

	void onStack(Denomination denomination, int boxId);
}
