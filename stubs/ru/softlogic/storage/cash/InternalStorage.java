// Stand-in for the maker's storage library: the persistent counts of the boxes of one store.
package ru.softlogic.storage.cash;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.apache.log4j.Logger;
import ru.softlogic.hardware.currency.DefaultComparator;
import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.hardware.currency.set.DenominationSet;
import ru.softlogic.storage.io.Serializator;

/**
 * Counts by box number; every change is written at once through the serializator and told to
 * the listeners as a transfer.
 */
public class InternalStorage {
	private static final Logger log = Logger.getLogger(InternalStorage.class);
	private final Serializator serializator;
	private final String type;
	private final List<StoreListener> listeners = new CopyOnWriteArrayList<>();
	private HashMap<Short, BoxData> boxes;

	private static class BoxData implements Serializable {
		private static final long serialVersionUID = 1L;
		private final TreeMap<Denomination, Integer> counts = new TreeMap<>(new DefaultComparator());
		private Date lastEmpty;
		private Date lastRefill;
	}

	public InternalStorage(Serializator serializator, String type) {
		this.serializator = serializator;
		this.type = type;
	}

	@SuppressWarnings("unchecked")
	private BoxData data(short box) {
		if (boxes == null) {
			boxes = new HashMap<>();
			try {
				Object o = serializator.read();
				if (o instanceof HashMap) {
					boxes = (HashMap<Short, BoxData>) o;
				}
			} catch (IOException ex) {
				log.error("Can't read " + type + " storage " + serializator, ex);
			}
		}
		return boxes.computeIfAbsent(box, b -> new BoxData());
	}

	private void save(int from, int to, Map<Denomination, Integer> counts) {
		try {
			serializator.write(boxes);
		} catch (IOException ex) {
			log.error("Can't write " + type + " storage " + serializator, ex);
		}
		if (!counts.isEmpty()) {
			List<Transfer> t = Collections.singletonList(new Transfer(from, to, new DenominationSet(counts)));
			for (StoreListener l : listeners) {
				l.onTransfers(t);
			}
		}
	}

	void addListener(StoreListener listener) {
		listeners.add(listener);
	}

	/** Puts count notes (coins) of the denomination into the box. */
	public synchronized void add(Box box, Denomination d, int count) {
		data(box.getId()).counts.merge(d, count, Integer::sum);
		save(Transfer.OUTSIDE, box.getId(), Collections.singletonMap(d, count));
	}

	synchronized Map<Denomination, Integer> getCounts(short box) {
		return new TreeMap<>(data(box).counts);
	}

	synchronized Date getLastEmpty(short box) {
		return data(box).lastEmpty;
	}

	synchronized Date getLastRefill(short box) {
		return data(box).lastRefill;
	}

	synchronized Collection empty(short box) {
		BoxData d = data(box);
		Collection res = new Collection(new TreeMap<>(d.counts), d.lastEmpty);
		d.counts.clear();
		d.lastEmpty = new Date();
		save(box, Transfer.OUTSIDE, res.getCounts());
		return res;
	}

	synchronized void refill(short box, Map<Denomination, Integer> counts) {
		BoxData d = data(box);
		counts.forEach((den, c) -> d.counts.merge(den, c, Integer::sum));
		d.lastRefill = new Date();
		save(Transfer.OUTSIDE, box, counts);
	}

	@Override
	public String toString() {
		return type + ":" + serializator;
	}
}
