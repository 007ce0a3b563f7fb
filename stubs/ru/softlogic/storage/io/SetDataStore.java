// Stand-in for the maker's storage library: a set of objects kept on disk.
package ru.softlogic.storage.io;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Every change is written at once through the serializator.
 */
public class SetDataStore<T extends Serializable> {
	private final Serializator serializator;
	private final LinkedHashSet<T> items = new LinkedHashSet<>();

	@SuppressWarnings("unchecked")
	public SetDataStore(Serializator serializator) {
		this.serializator = serializator;
		try {
			Object o = serializator.read();
			if (o instanceof Collection) {
				items.addAll((Collection<T>) o);
			}
		} catch (IOException ex) {
			org.apache.log4j.Logger.getLogger(SetDataStore.class).warn("Can't read " + serializator + ": " + ex);
		}
	}

	public synchronized void add(T item) {
		if (items.add(item)) {
			save();
		}
	}

	public synchronized void add(Collection<? extends T> list) {
		if (items.addAll(list)) {
			save();
		}
	}

	public synchronized void add(T[] list) {
		add(java.util.Arrays.asList(list));
	}

	public synchronized void remove(T item) {
		if (items.remove(item)) {
			save();
		}
	}

	/** A copy of the content, in the order added. */
	public synchronized List<T> getAll() {
		return new ArrayList<>(items);
	}

	private void save() {
		try {
			serializator.write(new ArrayList<>(items));
		} catch (IOException ex) {
			throw new IllegalStateException("Can't save " + serializator, ex);
		}
	}
}
