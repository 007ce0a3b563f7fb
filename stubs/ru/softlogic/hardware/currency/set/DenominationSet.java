// Stand-in for the maker's currency library: counts of notes and coins.
package ru.softlogic.hardware.currency.set;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import ru.softlogic.hardware.currency.DefaultComparator;
import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.hardware.currency.Sum;

public class DenominationSet implements Serializable {
	private static final long serialVersionUID = 1L;
	private final TreeMap<Denomination, Integer> counts = new TreeMap<>(new DefaultComparator());

	public DenominationSet() {
	}

	public DenominationSet(Map<Denomination, Integer> counts) {
		if (counts != null) {
			counts.forEach(this::add);
		}
	}

	public void add(Denomination d, int count) {
		counts.merge(d, count, Integer::sum);
	}

	public void add(Denomination d, Integer count) {
		add(d, count.intValue());
	}

	public void add(DenominationSet other) {
		other.counts.forEach(this::add);
	}

	public boolean isEmpty() {
		return counts.values().stream().allMatch(c -> c == 0);
	}

	/** Counts by denomination (a copy). */
	public Map<Denomination, Integer> getCounts() {
		return new TreeMap<>(counts);
	}

	public Map<Denomination, Integer> getCounts(String currency) {
		Map<Denomination, Integer> res = new TreeMap<>(new DefaultComparator());
		counts.forEach((d, c) -> {
			if (d.getCurrency().equals(currency)) {
				res.put(d, c);
			}
		});
		return res;
	}

	public Set<String> getCurrencies() {
		Set<String> res = new TreeSet<>();
		counts.keySet().forEach(d -> res.add(d.getCurrency()));
		return res;
	}

	public Sum getTotal(String currency) {
		int total = 0;
		for (Map.Entry<Denomination, Integer> e : getCounts(currency).entrySet()) {
			total += e.getKey().getNominal() * e.getValue();
		}
		return new Sum(total, currency);
	}

	/** One total per currency. */
	public List<Sum> getTotals() {
		List<Sum> res = new ArrayList<>();
		getCurrencies().forEach(c -> res.add(getTotal(c)));
		return res;
	}

	@Override
	public String toString() {
		return counts.toString();
	}
}
