// Stand-in for the maker's change library: picks the notes for change from the registered dispensers.
package ru.softlogic.payout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.hdw.dev.cashdisp.CashDispenser;
import ru.softlogic.storage.cash.Box;

/**
 * Dispensers registered with a priority (lower first). precalc() looks at what their cassettes
 * hold in the sum's currency and picks the notes: "greedy" takes the largest notes first; any
 * other algorithm finds the fewest notes that make the sum exactly, or else the largest sum not
 * above it.
 */
public final class PayoutFacade {

	/** A registered dispenser. */
	static class Device {
		final CashDispenser dispenser;
		final int priority;

		Device(CashDispenser dispenser, int priority) {
			this.dispenser = dispenser;
			this.priority = priority;
		}
	}

	private static final List<Device> devices = new ArrayList<>();

	/** Largest nominal first. */
	static final Comparator<Denomination> ORDER = Comparator.comparingInt(Denomination::getNominal).reversed()
			.thenComparingInt(Denomination::getId);

	private PayoutFacade() {
	}

	public static synchronized void registerDevice(CashDispenser dispenser, int priority) {
		devices.removeIf(d -> d.dispenser == dispenser);
		devices.add(new Device(dispenser, priority));
		devices.sort(Comparator.comparingInt(d -> d.priority));
	}

	public static synchronized Payout precalc(PayoutRequest request) {
		String cur = request.sum.getCurrency();
		Map<Denomination, Integer> stock = new TreeMap<>(ORDER);
		for (Device d : devices) {
			if (!d.dispenser.isOperable())
				continue;
			for (Box b : d.dispenser.getStore().getBoxes())
				for (Map.Entry<Denomination, Integer> e : b.getCounts().entrySet())
					if (e.getKey().getCurrency().equals(cur) && e.getValue() > 0)
						stock.merge(e.getKey(), e.getValue(), Integer::sum);
		}
		int amount = request.sum.getValue();
		Map<Denomination, Integer> counts = "greedy".equals(request.algorithm) ? greedy(stock, amount)
				: exact(stock, amount);
		return new Payout(new ArrayList<>(devices), counts);
	}

	private static Map<Denomination, Integer> greedy(Map<Denomination, Integer> stock, int amount) {
		Map<Denomination, Integer> res = new TreeMap<>(ORDER);
		for (Map.Entry<Denomination, Integer> e : stock.entrySet()) {
			int n = Math.min(e.getValue(), amount / e.getKey().getNominal());
			if (n > 0) {
				res.put(e.getKey(), n);
				amount -= n * e.getKey().getNominal();
			}
		}
		return res;
	}

	/**
	 * Bounded change making: each stock is split in lots of 1, 2, 4, ... notes, each lot taken at
	 * most once; best[s] is the fewest notes making s. The best sum not above the amount is then
	 * walked back through the lots that made it.
	 */
	private static Map<Denomination, Integer> exact(Map<Denomination, Integer> stock, int amount) {
		List<Denomination> dens = new ArrayList<>();
		List<Integer> sizes = new ArrayList<>();
		for (Map.Entry<Denomination, Integer> e : stock.entrySet()) {
			int left = e.getValue();
			for (int k = 1; left > 0; k *= 2) {
				int take = Math.min(k, left);
				dens.add(e.getKey());
				sizes.add(take);
				left -= take;
			}
		}
		int[] best = new int[amount + 1];
		Arrays.fill(best, Integer.MAX_VALUE);
		best[0] = 0;
		BitSet[] taken = new BitSet[dens.size()];
		for (int i = 0; i < dens.size(); i++) {
			int v = sizes.get(i) * dens.get(i).getNominal();
			taken[i] = new BitSet();
			for (int s = amount; s >= v; s--) {
				if (best[s - v] != Integer.MAX_VALUE && best[s - v] + sizes.get(i) < best[s]) {
					best[s] = best[s - v] + sizes.get(i);
					taken[i].set(s);
				}
			}
		}
		int s = amount;
		while (s > 0 && best[s] == Integer.MAX_VALUE)
			s--;
		Map<Denomination, Integer> res = new TreeMap<>(ORDER);
		for (int i = dens.size() - 1; i >= 0 && s > 0; i--) {
			if (taken[i].get(s)) {
				res.merge(dens.get(i), sizes.get(i), Integer::sum);
				s -= sizes.get(i) * dens.get(i).getNominal();
			}
		}
		return res;
	}
}
