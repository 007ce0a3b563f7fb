// Stand-in for the maker's currency library: the notes and coins of the currencies this terminal knows.
package ru.softlogic.hardware.currency;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Built-in table: for each currency its notes (type 0) and coins (type 1) in minor units.
 * Ids are numbered from 1 in table order within a currency.
 */
public class Cash {
	private static final Map<String, int[][]> TABLE = new LinkedHashMap<>();
	private static final Pattern DESC = Pattern.compile("\\s*(\\d+)(?:\\.(\\d{1,2}))?\\s*([A-Z]{3})\\s*");

	static {
		TABLE.put("RUB", new int[][] {{1000, 5000, 10000, 20000, 50000, 100000, 200000, 500000}, {100, 200, 500, 1000}});
		TABLE.put("USD", new int[][] {{100, 200, 500, 1000, 2000, 5000, 10000}, {}});
		TABLE.put("EUR", new int[][] {{500, 1000, 2000, 5000, 10000, 20000, 50000}, {100, 200}});
	}

	/** All notes and coins of the currency. */
	public static List<Denomination> getDenominations(String currency) throws CashProfileException {
		int[][] t = TABLE.get(currency);
		if (t == null) {
			throw new CashProfileException("Unknown currency: " + currency);
		}
		List<Denomination> res = new ArrayList<>();
		int id = 1;
		for (int type = 0; type < 2; type++) {
			for (int n : t[type]) {
				res.add(new Denomination(id++, type, n, currency));
			}
		}
		return res;
	}

	/**
	 * @param nominal in minor units
	 * @param type 0 note, 1 coin
	 */
	public static Denomination getDenomination(String currency, int nominal, int type) throws CashProfileException, WrongNominalException {
		for (Denomination d : getDenominations(currency)) {
			if (d.getNominal() == nominal && d.getType() == type) {
				return d;
			}
		}
		throw new WrongNominalException("No " + (type == 0 ? "note " : "coin ") + nominal + " in " + currency);
	}

	/**
	 * @param desc nominal in major units and currency, e.g. "100RUB" or "0.50 EUR"
	 */
	public static Denomination getDenomination(String desc, int type) throws CashProfileException, WrongNominalException {
		Matcher m = desc == null ? null : DESC.matcher(desc);
		if (m == null || !m.matches()) {
			throw new WrongNominalException("Wrong denomination: " + desc);
		}
		String minor = m.group(2) == null ? "0" : (m.group(2) + "0").substring(0, 2);
		int nominal = Integer.parseInt(m.group(1)) * 100 + Integer.parseInt(minor);
		return getDenomination(m.group(3), nominal, type);
	}
}
