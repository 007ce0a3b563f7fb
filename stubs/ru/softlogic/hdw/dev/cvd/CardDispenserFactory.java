// Stand-in for the maker's hardware library: creates card dispenser drivers (type "emul" only).
package ru.softlogic.hdw.dev.cvd;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.CreatingException;
import ru.softlogic.hdw.base.EmulDevice;
import ru.softlogic.io.Port;

/**
 * Creates the card dispenser emulator: option stock is the number of cards loaded (each issue
 * takes one; at 0 it reports state 2, empty); option barcode, when set, equips the Barcode module
 * and is the code read from each card, numbered by its serial ("{0}" in it).
 */
public final class CardDispenserFactory {

	private CardDispenserFactory() {
	}

	public static CardDispenserDriver createDriver(String type, Port port, Map<String, String> options, Logger log)
			throws CreatingException {
		if (!"emul".equals(type))
			throw new CreatingException("Driver type " + type + " is not available, use emul");
		return new Emul(type, port, Integer.parseInt(options.getOrDefault("stock", "10")),
				options.get("barcode"), log);
	}

	private static class Emul extends EmulDevice implements CardDispenser, CardDispenserDriver {

		private final String barcode;
		private int stock;
		private int issued;

		Emul(String type, Port port, int stock, String barcode, Logger log) {
			super((short) 14, type, port, "Card dispenser emulator", log);
			this.stock = stock;
			this.barcode = barcode;
			if (stock <= 0)
				setState(2);
		}

		@Override
		public boolean isEquipped(Module module) {
			return module == Module.Barcode && barcode != null;
		}

		@Override
		public synchronized void dispense(BaseDispenseOperation op) throws DispenseException {
			if (stock <= 0)
				throw new DispenseException("No cards");
			if (op instanceof BarcodeOperation) {
				BarcodeOperation bo = (BarcodeOperation) op;
				String code = barcode == null ? null : barcode.replace("{0}", String.valueOf(issued + 1));
				if (code == null || (bo.regex != null && !code.matches(bo.regex))) {
					log.info("Barcode " + code + " does not match " + bo.regex + ", card retained");
					op.finish(DispenseOperation.State.Error);
					return;
				}
				bo.setBarcode(code);
			}
			stock--;
			issued++;
			log.info("Card issued, left: " + stock);
			if (stock == 0)
				setState(2);
			op.finish(DispenseOperation.State.CardIssued);
		}

		@Override
		public CardDispenser getCardDispenser() {
			return this;
		}

		@Override
		public List<Thread> getThreads() {
			return Collections.emptyList();
		}
	}
}
