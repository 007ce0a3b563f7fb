// Stand-in for the maker's updater: what an update has fetched and how long it took.
package ru.softlogic.update.updater;

public class UpdateMetric {

	private final long size;
	private final int count;
	private final long duration;

	public UpdateMetric(long size, int count, long duration) {
		this.size = size;
		this.count = count;
		this.duration = duration;
	}

	/** Bytes fetched. */
	public long getSize() {
		return size;
	}

	/** Files in place in the staging folder. */
	public int getCount() {
		return count;
	}

	/** Duration in ms. */
	public long getDuration() {
		return duration;
	}

	@Override
	public String toString() {
		return "UpdateMetric{size=" + size + ", count=" + count + ", duration=" + duration + "}";
	}
}
