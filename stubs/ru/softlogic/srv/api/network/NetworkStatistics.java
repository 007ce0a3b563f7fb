// Stand-in for the maker's processing-server client library: counts of network requests for a period.
package ru.softlogic.srv.api.network;

public class NetworkStatistics implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private java.util.Date from;
	private java.util.Date to;
	private int networkTotal;
	private int networkError;

	public java.util.Date getFrom() {
		return from;
	}

	public void setFrom(java.util.Date from) {
		this.from = from;
	}

	public void setTo(java.util.Date to) {
		this.to = to;
	}

	public int getNetworkTotal() {
		return networkTotal;
	}

	public void setNetworkTotal(int networkTotal) {
		this.networkTotal = networkTotal;
	}

	public int getNetworkError() {
		return networkError;
	}

	public void setNetworkError(int networkError) {
		this.networkError = networkError;
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
