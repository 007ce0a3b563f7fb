// Stand-in for the maker's updater: what an update is going to fetch.
package ru.softlogic.update.updater;

public class UpdateSize {

	private final long size;
	private final int count;

	public UpdateSize(long size, int count) {
		this.size = size;
		this.count = count;
	}

	/** Bytes to fetch, as the list gives them. */
	public long getSize() {
		return size;
	}

	public int getCount() {
		return count;
	}

	@Override
	public String toString() {
		return "UpdateSize{size=" + size + ", count=" + count + "}";
	}
}
