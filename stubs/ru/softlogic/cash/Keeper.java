// Stand-in for the maker's cash library: what a payment was paid with (cash by box, cards, paybacks).
package ru.softlogic.cash;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import ru.softlogic.cash.unit.CashBackCard;
import ru.softlogic.cash.unit.CashUnit;

/**
 * Cash (notes and coins by box) and paybacks count as cash; cash-back cards as cashless.
 */
public class Keeper implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Map<BoxId, Map<CashUnit, Integer>> cash = new LinkedHashMap<>();
	private final List<CashBackCard> cards = new ArrayList<>();
	private final List<Sum> paybacks = new ArrayList<>();
	private String currency;

	public Keeper() {
	}

	public void addCash(BoxId box, CashUnit unit, Integer count) {
		cash.computeIfAbsent(box, b -> new LinkedHashMap<>()).merge(unit, count, Integer::sum);
		currency(unit.getNominal());
	}

	public void addCashBackCard(CashBackCard card) {
		cards.add(card);
		currency(card.getNominal());
	}

	public void addPayback(Sum sum) {
		paybacks.add(sum);
		currency(sum);
	}

	private void currency(Sum s) {
		if (currency == null && s != null) {
			currency = s.getCurrency();
		}
	}

	/** Notes and coins of all boxes together. */
	public Map<CashUnit, Integer> getCashUnits() {
		Map<CashUnit, Integer> res = new LinkedHashMap<>();
		for (Map<CashUnit, Integer> m : cash.values()) {
			m.forEach((u, c) -> res.merge(u, c, Integer::sum));
		}
		return res;
	}

	public Sum getCashSum() {
		Sum res = new Sum(0, currency);
		for (Map<CashUnit, Integer> m : cash.values()) {
			for (Map.Entry<CashUnit, Integer> e : m.entrySet()) {
				res = res.add(e.getKey().getNominal().mul(e.getValue()));
			}
		}
		for (Sum s : paybacks) {
			res = res.add(s);
		}
		return res;
	}

	public Sum getCashlessSum() {
		Sum res = new Sum(0, currency);
		for (CashBackCard c : cards) {
			res = res.add(c.getNominal());
		}
		return res;
	}

	public Sum getSum() {
		return getCashSum().add(getCashlessSum());
	}

	@Override
	public String toString() {
		return "Keeper[cash=" + cash + ", cards=" + cards + ", paybacks=" + paybacks + "]";
	}
}
