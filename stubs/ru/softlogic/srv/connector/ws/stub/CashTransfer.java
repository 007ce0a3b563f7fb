// Stand-in for the maker's processing-server client library: cash moved between boxes.
package ru.softlogic.srv.connector.ws.stub;

public class CashTransfer implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private java.util.Date date;
	private short deviceClass;
	private int deviceNumber;
	private int boxFrom;
	private int boxTo;
	private int cashUnit;
	private int count;

	public CashTransfer(java.util.Date date, short deviceClass, int deviceNumber, int boxFrom, int boxTo, int cashUnit, int count) {
		this.date = date;
		this.deviceClass = deviceClass;
		this.deviceNumber = deviceNumber;
		this.boxFrom = boxFrom;
		this.boxTo = boxTo;
		this.cashUnit = cashUnit;
		this.count = count;
	}

	public java.util.Date getDate() {
		return date;
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
