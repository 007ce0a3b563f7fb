// Stand-in for the maker's hardware library: creates barcode scanner drivers (type "emul" only).
package ru.softlogic.hdw.dev.barcode;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.CreatingException;
import ru.softlogic.hdw.base.EmulDevice;
import ru.softlogic.io.Port;

/** Creates the scanner emulator: characters typed are gathered; Enter or a line feed ends the code. */
public final class BarcodeFactory {

	private BarcodeFactory() {
	}

	public static BarcodeScannerDriver createDriver(String type, Port port, Logger log) throws CreatingException {
		if (!"emul".equals(type))
			throw new CreatingException("Driver type " + type + " is not available, use emul");
		return new Emul(type, port, log);
	}

	private static class Emul extends EmulDevice implements BarcodeScanner, BarcodeScannerDriver, Control {

		private final List<BarcodeListener> listeners = new CopyOnWriteArrayList<>();
		private final StringBuilder code = new StringBuilder();

		Emul(String type, Port port, Logger log) {
			super((short) 10, type, port, "Barcode scanner emulator", log);
		}

		@Override
		public void onSymbol(char ch) {
			if (ch == '\r' || ch == '\n') {
				String s = code.toString();
				code.setLength(0);
				if (!s.isEmpty()) {
					log.info("Barcode: " + s);
					for (BarcodeListener l : listeners)
						l.onBarcode(s);
				}
			} else if (ch >= ' ') {
				code.append(ch);
			}
		}

		@Override
		public void addBarcodeListener(BarcodeListener l) {
			listeners.add(l);
		}

		@Override
		public BarcodeScanner getBarcodeScanner() {
			return this;
		}

		@Override
		public List<Thread> getThreads() {
			return Collections.emptyList();
		}

		@Override
		public Control getControl() {
			return this;
		}
	}
}
