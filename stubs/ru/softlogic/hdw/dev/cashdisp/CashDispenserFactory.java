// Stand-in for the maker's hardware library: creates cash dispenser drivers (type "emul" only).
package ru.softlogic.hdw.dev.cashdisp;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.hardware.currency.set.DenominationSet;
import ru.softlogic.hdw.CreatingException;
import ru.softlogic.hdw.base.EmulDevice;
import ru.softlogic.io.Port;
import ru.softlogic.storage.cash.BaseBox;
import ru.softlogic.storage.cash.BaseStore;
import ru.softlogic.storage.cash.Box;
import ru.softlogic.storage.cash.BoxInfo;
import ru.softlogic.storage.cash.InternalStorage;
import ru.softlogic.storage.cash.PhysicalBox;
import ru.softlogic.storage.cash.Store;
import ru.softlogic.storage.io.DurableSerializator;
import ru.softlogic.storage.io.FileSet;

/**
 * Creates the dispenser emulator: four cassettes (boxes 0-3, 2000 notes each) whose counts are
 * kept in the data folder; the operator loads them from the service console. Dispensing takes
 * the notes out of the cassettes.
 */
public final class CashDispenserFactory {

	private static final int CASSETTES = 4;

	private CashDispenserFactory() {
	}

	public static CashDispenserDriver createBillDriver(String type, Port port, File dataDir, Logger log)
			throws CreatingException {
		return create((short) 16, type, port, dataDir, log);
	}

	public static CashDispenserDriver createCoinDriver(String type, Port port, File dataDir, Logger log)
			throws CreatingException {
		return create((short) 18, type, port, dataDir, log);
	}

	private static CashDispenserDriver create(short cls, String type, Port port, File dataDir, Logger log)
			throws CreatingException {
		if (!"emul".equals(type))
			throw new CreatingException("Driver type " + type + " is not available, use emul");
		try {
			InternalStorage storage = new InternalStorage(
					new DurableSerializator(new FileSet(dataDir.getPath(), "boxes.0{0}")), "disp" + cls);
			Box[] boxes = new Box[CASSETTES];
			for (short i = 0; i < CASSETTES; i++)
				boxes[i] = new Cassette(i, storage);
			return new Emul(cls, type, port, new BaseStore("", boxes, storage), storage, log);
		} catch (Exception ex) {
			throw new CreatingException("Can't open cassette storage in " + dataDir + ": " + ex.getMessage());
		}
	}

	/**
	 * A cassette (features: collect 1, load 2, several notes 4, load when not empty 32) that is
	 * also its own physical box with one channel emptying it.
	 */
	private static class Cassette extends BaseBox implements PhysicalBox, EmptyChannel {

		Cassette(short id, InternalStorage storage) {
			super(id, new BoxInfo(1, 2000, 0x27), storage);
		}

		@Override
		public PhysicalBox getPhysicalBox() {
			return this;
		}

		@Override
		public List<EmptyChannel> getEmptyChannels() {
			return Collections.singletonList(this);
		}

		@Override
		public void empty(EmptyListener listener) {
			listener.onEvent(EmptyListener.Event.Started);
			empty();
			listener.onEvent(EmptyListener.Event.Success);
		}
	}

	private static class Emul extends EmulDevice implements CashDispenser, CashDispenserDriver {

		private final Store store;
		private final InternalStorage storage;
		private final List<BoxStateListener> boxListeners = new CopyOnWriteArrayList<>();

		Emul(short cls, String type, Port port, Store store, InternalStorage storage, Logger log) {
			super(cls, type, port, "Cash dispenser emulator", log);
			this.store = store;
			this.storage = storage;
		}

		@Override
		public Store getStore() {
			return store;
		}

		@Override
		public void addBoxStateListener(BoxStateListener l) {
			boxListeners.add(l);
		}

		@Override
		public synchronized Map<Short, DenominationSet> dispense(Map<Short, DenominationSet> request)
				throws PayoutException {
			if (!isOperable())
				throw new PayoutException("Dispenser is out of order");
			Map<Short, DenominationSet> res = new HashMap<>();
			for (Map.Entry<Short, DenominationSet> e : request.entrySet()) {
				Box box = store.getBoxes()[e.getKey()];
				DenominationSet given = new DenominationSet();
				for (Map.Entry<Denomination, Integer> c : e.getValue().getCounts().entrySet()) {
					int n = Math.min(c.getValue(), box.getCounts().getOrDefault(c.getKey(), 0));
					if (n > 0) {
						// taken out of the cassette
						storage.add(box, c.getKey(), -n);
						given.add(c.getKey(), n);
					}
				}
				res.put(e.getKey(), given);
				log.info("Cassette " + e.getKey() + " gave " + given);
				if (box.isEmpty())
					for (BoxStateListener l : boxListeners)
						l.onChange(e.getKey(), new BoxState(1, 0));
			}
			return res;
		}

		@Override
		public CashDispenser getDispenser() {
			return this;
		}

		@Override
		public List<Thread> getThreads() {
			return Collections.emptyList();
		}
	}
}
