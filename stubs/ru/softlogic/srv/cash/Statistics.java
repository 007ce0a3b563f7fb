// Stand-in for the maker's processing-server client library: bill validator statistics for a period.
package ru.softlogic.srv.cash;

public class Statistics implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private java.util.Date from;
	private java.util.Date to;
	private short deviceClass;
	private int total;
	private int opticReject;
	private int transportReject;
	private int commonReject;

	public Statistics(int id, java.util.Date from, java.util.Date to, short deviceClass) {
		this.id = id;
		this.from = from;
		this.to = to;
		this.deviceClass = deviceClass;
	}

	public int getId() {
		return id;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setOpticReject(int opticReject) {
		this.opticReject = opticReject;
	}

	public void setTransportReject(int transportReject) {
		this.transportReject = transportReject;
	}

	public void setCommonReject(int commonReject) {
		this.commonReject = commonReject;
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
