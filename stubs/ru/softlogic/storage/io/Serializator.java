// Stand-in for the maker's storage library: reads and writes one object to disk.
package ru.softlogic.storage.io;

import java.io.IOException;

public interface Serializator {

	/** @return the stored object, or null when nothing is stored */
	Object read() throws IOException;

	void write(Object o) throws IOException;

	void close() throws IOException;
}
