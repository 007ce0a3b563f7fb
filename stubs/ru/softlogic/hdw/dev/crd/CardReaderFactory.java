// Stand-in for the maker's hardware library: creates card reader drivers (type "emul" only).
package ru.softlogic.hdw.dev.crd;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.CreatingException;
import ru.softlogic.hdw.base.EmulDevice;
import ru.softlogic.io.Port;

/**
 * Creates the reader emulator. Once enabled, a card is "inserted" at once (states 1, 2); its
 * tracks are the options track1, track2, track3; option features is the feature mask (default 6:
 * magnetic and smart card). Eject returns it (4, 5, 0).
 */
public final class CardReaderFactory {

	private CardReaderFactory() {
	}

	public static CardReaderDriver createDriver(String type, Port port, Map<String, String> options, Logger log)
			throws CreatingException {
		if (!"emul".equals(type))
			throw new CreatingException("Driver type " + type + " is not available, use emul");
		return new Emul(type, port, options, log);
	}

	private static class Emul extends EmulDevice implements CardReader, CardReaderDriver, MagneticApi {

		private final Map<String, String> options;
		private final Description description;
		private volatile CardStateListener listener;
		private volatile boolean inside;

		Emul(String type, Port port, Map<String, String> options, Logger log) {
			super((short) 15, type, port, "Card reader emulator", log);
			this.options = options;
			description = new Description(Integer.parseInt(options.getOrDefault("features", "6")));
		}

		private void tell(int state) {
			CardStateListener l = listener;
			if (l != null)
				l.onCardState(state);
		}

		@Override
		public boolean isEnabled() {
			return listener != null;
		}

		@Override
		public void enableDevice(CardStateListener listener) {
			this.listener = listener;
			log.info("Enabled, card inserted");
			inside = true;
			tell(1);
			tell(2);
		}

		@Override
		public void disableDevice() {
			listener = null;
		}

		@Override
		public void ejectCard() throws CardReaderException {
			if (!inside)
				throw new CardReaderException("No card");
			tell(4);
			tell(5);
			inside = false;
			tell(0);
		}

		@Override
		public void release() {
			listener = null;
		}

		@Override
		public MagneticApi getMagneticApi() {
			return description.isFeatureSupport(2) ? this : null;
		}

		@Override
		public String readTrack(int track) throws CardReaderException, TrackErrorException {
			if (!inside)
				throw new CardReaderException("No card");
			String t = options.get("track" + track);
			if (t == null || t.isEmpty())
				throw new TrackErrorException("Track " + track + " is empty");
			return t;
		}

		@Override
		public Description getDescription() {
			return description;
		}

		@Override
		public CardReader getCardReader() {
			return this;
		}

		@Override
		public List<Thread> getThreads() {
			return Collections.emptyList();
		}
	}
}
