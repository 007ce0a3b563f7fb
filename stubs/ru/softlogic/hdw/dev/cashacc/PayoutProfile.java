// Stand-in for the maker's hardware library: counts of notes a recycler keeps.
package ru.softlogic.hdw.dev.cashacc;

import java.util.Map;

import ru.softlogic.hardware.currency.Denomination;

/** A named set of note counts for the recycler. */
public class PayoutProfile {

	private final String id;
	private final String title;
	private final Map<Denomination, Integer> counts;

	public PayoutProfile(String id, String title, Map<Denomination, Integer> counts) {
		this.id = id;
		this.title = title;
		this.counts = counts;
	}

	public String getTitle() {
		return title;
	}

	public Map<Denomination, Integer> getCounts() {
		return counts;
	}

	@Override
	public String toString() {
		return id + ":" + title + counts;
	}
}
