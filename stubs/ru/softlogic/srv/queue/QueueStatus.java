// Stand-in for the maker's processing-server client library: state of the queue of pending packets.
package ru.softlogic.srv.queue;

public class QueueStatus {
	private final int size;
	private final int timeout;
	private final boolean diskError;

	/**
	 * @param size pending financial packets
	 * @param timeout minutes the oldest of them has waited
	 * @param diskError the last write of the queue failed
	 */
	public QueueStatus(int size, int timeout, boolean diskError) {
		this.size = size;
		this.timeout = timeout;
		this.diskError = diskError;
	}

	public int getSize() {
		return size;
	}

	public int getTimeout() {
		return timeout;
	}

	public boolean isDiskError() {
		return diskError;
	}
}
