// Stand-in for the maker's references library: keeps the references in a file and tells listeners of new ones.
package ru.softlogic.reference;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.apache.log4j.Logger;
import ru.softlogic.storage.io.SimpleSerializator;

/**
 * The file holds the serialized ReferenceData.
 */
public class ReferencesIO extends References {
	private static final List<ReferencesListener> LISTENERS = new CopyOnWriteArrayList<>();

	private ReferencesIO() {
	}

	public static void addListener(ReferencesListener listener) {
		LISTENERS.add(listener);
	}

	/**
	 * Makes the file's references the current ones; a missing file leaves empty references.
	 */
	public static synchronized void load(File file) throws ReferenceException {
		try {
			Object o = new SimpleSerializator(file).read();
			data = (o instanceof ReferenceData) ? (ReferenceData) o : new ReferenceData();
		} catch (IOException ex) {
			throw new ReferenceException("Can't read references from " + file, ex);
		}
	}

	/**
	 * Writes the current references to the file, then tells every listener.
	 */
	public static void save(File file) throws ReferenceException {
		ReferenceData d;
		synchronized (ReferencesIO.class) {
			d = data;
			try {
				new SimpleSerializator(file).write(d);
			} catch (IOException ex) {
				throw new ReferenceException("Can't write references to " + file, ex);
			}
		}
		for (ReferencesListener l : LISTENERS) {
			try {
				l.onReferences(d);
			} catch (RuntimeException ex) {
				Logger.getLogger(ReferencesIO.class).error("References listener " + l + " failed", ex);
			}
		}
	}
}
