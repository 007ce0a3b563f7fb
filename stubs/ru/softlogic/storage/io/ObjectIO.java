// Stand-in for the maker's storage library: typed read and write of one object through a serializator.
package ru.softlogic.storage.io;

import java.io.IOException;
import org.apache.log4j.Logger;

public class ObjectIO<T> {
	private static final Logger log = Logger.getLogger(ObjectIO.class);
	private final Serializator serializator;

	public ObjectIO(Serializator serializator) {
		this.serializator = serializator;
	}

	/** @return the stored object, or def when nothing (readable) is stored */
	public T read(T def) {
		return read(def, false);
	}

	/**
	 * @param clear remove what was stored once read (the default is stored in its place)
	 */
	@SuppressWarnings("unchecked")
	public synchronized T read(T def, boolean clear) {
		T res = def;
		try {
			Object o = serializator.read();
			if (o != null) {
				res = (T) o;
			}
		} catch (IOException | ClassCastException ex) {
			log.warn("Can't read " + serializator + ": " + ex);
		}
		if (clear) {
			write(def);
		}
		return res;
	}

	/** Failures are logged only. */
	public synchronized void write(T o) {
		try {
			serializator.write(o);
		} catch (IOException ex) {
			log.error("Can't write " + serializator, ex);
		}
	}
}
