// Stand-in for the maker's storage library: numbered counters kept on disk.
package ru.softlogic.storage.io;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SequenceDataStore {
	private final Serializator serializator;
	private Map<Integer, Integer> counters;

	public SequenceDataStore(Serializator serializator) {
		this.serializator = serializator;
	}

	/**
	 * @return the next value of the counter (1 the first time); it is saved before returning
	 */
	@SuppressWarnings("unchecked")
	public synchronized int next(int seq) {
		try {
			if (counters == null) {
				Object o = serializator.read();
				counters = (o instanceof Map) ? (Map<Integer, Integer>) o : new HashMap<>();
			}
			int v = counters.getOrDefault(seq, 0) + 1;
			if (v < 0) {
				v = 1;
			}
			counters.put(seq, v);
			serializator.write(new HashMap<>(counters));
			return v;
		} catch (IOException ex) {
			throw new IllegalStateException("Sequence store " + serializator + " failed", ex);
		}
	}
}
