// Stand-in for the maker's updater: where the update list and its files are read from.
package ru.softlogic.update.updater;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A store holds {@link #LIST} and the files it names, by their paths. Each line of the list is
 * {@code <CRC32 in hex> <size in bytes> <path>}; empty lines and lines starting with # are skipped.
 */
public abstract class UpdateStore {

	static final String LIST = "list.crc";

	/** Opens a file of the store by its path. */
	abstract InputStream open(String name, Proxy proxy) throws IOException;

	static List<UpdateItem> parseList(byte[] data) throws IOException {
		List<UpdateItem> items = new ArrayList<>();
		int n = 0;
		for (String line : new String(data, StandardCharsets.UTF_8).split("\r?\n")) {
			n++;
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] parts = line.split("\\s+", 3);
			try {
				items.add(new UpdateItem(parts[2], Long.parseLong(parts[0], 16), Long.parseLong(parts[1]), 0L));
			} catch (RuntimeException ex) {
				throw new IOException("Wrong line " + n + " of " + LIST + ": " + line);
			}
		}
		return items;
	}
}
