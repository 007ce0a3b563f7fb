// Stand-in for the maker's change library: a planned payout, made on request.
package ru.softlogic.payout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.hardware.currency.set.DenominationSet;
import ru.softlogic.hdw.dev.cashdisp.PayoutException;
import ru.softlogic.storage.cash.Box;
import ru.softlogic.storage.cash.BoxId;

/** The notes picked by precalc; makePayout() takes them from the dispensers' cassettes. */
public class Payout {

	private final List<PayoutFacade.Device> devices;
	private final Map<Denomination, Integer> counts;

	Payout(List<PayoutFacade.Device> devices, Map<Denomination, Integer> counts) {
		this.devices = devices;
		this.counts = counts;
	}

	/** @return the notes to give, empty when nothing can be given */
	public Map<Denomination, Integer> getCounts() {
		return counts;
	}

	/**
	 * Spreads the notes over the cassettes holding them, in the dispensers' order, and dispenses.
	 * A dispenser failing after others gave notes makes the result ambiguous; when none gave any,
	 * the listener gets the error.
	 */
	public void makePayout(SyncPayoutListener listener) {
		Map<BoxId, DenominationSet> given = new HashMap<>();
		DenominationSet totals = new DenominationSet();
		Map<Denomination, Integer> left = new HashMap<>(counts);
		PayoutException error = null;
		for (PayoutFacade.Device d : devices) {
			Map<Short, DenominationSet> request = new HashMap<>();
			for (Box b : d.dispenser.getStore().getBoxes()) {
				for (Map.Entry<Denomination, Integer> e : b.getCounts().entrySet()) {
					int n = Math.min(e.getValue(), left.getOrDefault(e.getKey(), 0));
					if (n > 0) {
						request.computeIfAbsent(b.getId(), k -> new DenominationSet()).add(e.getKey(), n);
						left.merge(e.getKey(), -n, Integer::sum);
					}
				}
			}
			if (request.isEmpty())
				continue;
			try {
				for (Map.Entry<Short, DenominationSet> e : d.dispenser.dispense(request).entrySet()) {
					given.put(new BoxId(d.dispenser.getDeviceId().getDeviceClass(),
							d.dispenser.getDeviceId().getNumber(), e.getKey()), e.getValue());
					totals.add(e.getValue());
				}
			} catch (PayoutException ex) {
				error = ex;
			}
		}
		if (error != null && totals.isEmpty())
			listener.onResult(null, error);
		else
			listener.onResult(new PayoutResult(given, totals, error != null), null);
	}
}
