// Stand-in for the maker's storage library: what an emptied box held.
package ru.softlogic.storage.cash;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;
import ru.softlogic.hardware.currency.Denomination;

public class Collection implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Map<Denomination, Integer> counts;
	private final Date lastEmpty;

	/**
	 * @param lastEmpty when the box was emptied before (null: never)
	 */
	public Collection(Map<Denomination, Integer> counts, Date lastEmpty) {
		this.counts = counts;
		this.lastEmpty = lastEmpty;
	}

	public Map<Denomination, Integer> getCounts() {
		return counts;
	}

	public Date getLastEmpty() {
		return lastEmpty;
	}

	@Override
	public String toString() {
		return "Collection[" + counts + ", since " + lastEmpty + "]";
	}
}
