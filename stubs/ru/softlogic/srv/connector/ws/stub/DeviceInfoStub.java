// Stand-in for the maker's processing-server client library: description of a device.
package ru.softlogic.srv.connector.ws.stub;

public class DeviceInfoStub implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private short deviceClass;
	private String deviceType;
	private String firmware;
	private String firmware1;
	private String firmware2;
	private String port;
	private String info;
	private String model;
	private String proto;
	private String vendor;
	private String driver;
	private String serial;
	private boolean hasUpdate;
	private String updateInfo;
	private java.util.Set<String> currencies;
	private java.util.Set<Integer> cashUnits;
	private java.util.Map<Integer, CashBoxInfoStub> cashBoxInfos;

	public DeviceInfoStub(short deviceClass, String deviceType) {
		this.deviceClass = deviceClass;
		this.deviceType = deviceType;
	}

	public void setFirmware(String firmware) {
		this.firmware = firmware;
	}

	public void setFirmware1(String firmware1) {
		this.firmware1 = firmware1;
	}

	public void setFirmware2(String firmware2) {
		this.firmware2 = firmware2;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setProto(String proto) {
		this.proto = proto;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public void setHasUpdate(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}

	public void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}

	public void setCurrencies(java.util.Set<String> currencies) {
		this.currencies = currencies;
	}

	public void setCashUnits(java.util.Set<Integer> cashUnits) {
		this.cashUnits = cashUnits;
	}

	public void setCashBoxInfos(java.util.Map<Integer, CashBoxInfoStub> cashBoxInfos) {
		this.cashBoxInfos = cashBoxInfos;
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
