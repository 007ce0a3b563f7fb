// Stand-in for the maker's updater: one file of an update list.
package ru.softlogic.update.updater;

/** A file of an update: its path in the store and the home, its CRC32 and size in bytes. */
public class UpdateItem {

	private final String filename;
	private final long crc;
	private final long size;
	private final long time;

	/**
	 * @param time modification time given to the fetched file, 0 to leave it
	 */
	public UpdateItem(String filename, long crc, long size, long time) {
		this.filename = filename;
		this.crc = crc;
		this.size = size;
		this.time = time;
	}

	public String getFilename() {
		return filename;
	}

	public long getCrc() {
		return crc;
	}

	public long getSize() {
		return size;
	}

	public long getTime() {
		return time;
	}

	@Override
	public String toString() {
		return filename + " (crc=" + Long.toHexString(crc) + ", size=" + size + ")";
	}
}
