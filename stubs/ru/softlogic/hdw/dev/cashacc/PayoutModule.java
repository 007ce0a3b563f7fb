// Stand-in for the maker's hardware library: the recycler of a cash acceptor.
package ru.softlogic.hdw.dev.cashacc;

import java.util.Map;

import ru.softlogic.hardware.currency.Denomination;

/** Keeps notes for change up to the counts its manager allows. */
public interface PayoutModule {

	void setManager(PayoutModuleManager manager);

	/** @return the notes it holds */
	Map<Denomination, Integer> getCounts();

	/** Moves every note it holds to the cash box, then calls the listener. */
	void clear(ClearListener listener);
}
