// Stand-in for the maker's hardware library: creates cash acceptor drivers (type "emul" only).
package ru.softlogic.hdw.dev.cashacc;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import ru.softlogic.hardware.currency.Cash;
import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.hdw.CreatingException;
import ru.softlogic.io.Port;

/** Creates the emulator drivers; any other type cannot be created here. */
public final class CashAcceptorFactory {

	private CashAcceptorFactory() {
	}

	/**
	 * @param options option "notes": comma list of the notes offered by index (F1 = 0), in
	 *            currency units, e.g. "1,5,10,20"
	 */
	public static CashAcceptorDriver createBillDriver(String type, Port port, Map<String, String> options,
			String currency, Logger log) throws CreatingException {
		check(type);
		String list = options != null ? options.get("notes") : null;
		if (list == null || list.trim().isEmpty())
			throw new CreatingException("Option 'notes' is not set");
		List<Denomination> notes = new ArrayList<>();
		for (String s : list.split(",")) {
			int nominal = new BigDecimal(s.trim()).movePointRight(2).intValueExact();
			try {
				notes.add(Cash.getDenomination(currency, nominal, 0));
			} catch (Exception ex) {
				throw new CreatingException("Wrong note " + s + " for " + currency + ": " + ex.getMessage());
			}
		}
		return new EmulCashAcceptor((short) 3, type, port, currency, notes, log);
	}

	/** The coin emulator knows the coins of the currency; it has no keys, so it takes none. */
	public static CashAcceptorDriver createCoinDriver(String type, Port port, String currency, Logger log)
			throws CreatingException {
		check(type);
		List<Denomination> coins = new ArrayList<>();
		try {
			for (Denomination d : Cash.getDenominations(currency))
				if (d.getType() == 1)
					coins.add(d);
		} catch (Exception ex) {
			throw new CreatingException("Unknown currency " + currency + ": " + ex.getMessage());
		}
		return new EmulCashAcceptor((short) 4, type, port, currency, coins, log);
	}

	private static void check(String type) throws CreatingException {
		if (!"emul".equals(type))
			throw new CreatingException("Driver type " + type + " is not available, use emul");
	}
}
