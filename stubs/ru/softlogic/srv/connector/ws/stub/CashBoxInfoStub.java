// Stand-in for the maker's processing-server client library: description of a cash box of a device.
package ru.softlogic.srv.connector.ws.stub;

public class CashBoxInfoStub implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private int capacity;
	private int features;
	private int type;
	private int dispensingAccuracy;
	private int minimumFilling;

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public void setFeatures(int features) {
		this.features = features;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setDispensingAccuracy(int dispensingAccuracy) {
		this.dispensingAccuracy = dispensingAccuracy;
	}

	public void setMinimumFilling(int minimumFilling) {
		this.minimumFilling = minimumFilling;
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
