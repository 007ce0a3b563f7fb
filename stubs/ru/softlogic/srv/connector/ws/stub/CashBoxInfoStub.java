// Stand-in for the maker's processing-server client library: description of a cash box of a device.
package ru.softlogic.srv.connector.ws.stub;

public class CashBoxInfoStub implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private int capacity;
	private int features;
	private int type;
	private int dispensingAccuracy;
	private int minimumFilling;

	public int getCapacity() {
		return capacity;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public int getFeatures() {
		return features;
	}

	public void setFeatures(int features) {
		this.features = features;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDispensingAccuracy() {
		return dispensingAccuracy;
	}

	public void setDispensingAccuracy(int dispensingAccuracy) {
		this.dispensingAccuracy = dispensingAccuracy;
	}

	public int getMinimumFilling() {
		return minimumFilling;
	}

	public void setMinimumFilling(int minimumFilling) {
		this.minimumFilling = minimumFilling;
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
