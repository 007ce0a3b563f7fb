// Stand-in for the maker's processing-server client library: a file of the terminal.
package ru.softlogic.srv.api.oth;

public class FileInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String path;
	private long size;
	private long modified;
	private long crc;

	public FileInfo(String path, long size, long modified, long crc) {
		this.path = path;
		this.size = size;
		this.modified = modified;
		this.crc = crc;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FileInfo)) {
			return false;
		}
		FileInfo x = (FileInfo) o;
		return java.util.Arrays.deepEquals(new Object[]{path}, new Object[]{x.path}) && java.util.Arrays.deepEquals(new Object[]{size}, new Object[]{x.size}) && java.util.Arrays.deepEquals(new Object[]{modified}, new Object[]{x.modified}) && java.util.Arrays.deepEquals(new Object[]{crc}, new Object[]{x.crc});
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.deepHashCode(new Object[]{path, size, modified, crc});
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
