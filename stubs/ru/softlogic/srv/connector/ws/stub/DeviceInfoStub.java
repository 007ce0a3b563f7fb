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

	public short getDeviceClass() {
		return deviceClass;
	}

	public void setDeviceClass(short deviceClass) {
		this.deviceClass = deviceClass;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getFirmware() {
		return firmware;
	}

	public void setFirmware(String firmware) {
		this.firmware = firmware;
	}

	public String getFirmware1() {
		return firmware1;
	}

	public void setFirmware1(String firmware1) {
		this.firmware1 = firmware1;
	}

	public String getFirmware2() {
		return firmware2;
	}

	public void setFirmware2(String firmware2) {
		this.firmware2 = firmware2;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getProto() {
		return proto;
	}

	public void setProto(String proto) {
		this.proto = proto;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public boolean isHasUpdate() {
		return hasUpdate;
	}

	public void setHasUpdate(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}

	public void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}

	public java.util.Set<String> getCurrencies() {
		return currencies;
	}

	public void setCurrencies(java.util.Set<String> currencies) {
		this.currencies = currencies;
	}

	public java.util.Set<Integer> getCashUnits() {
		return cashUnits;
	}

	public void setCashUnits(java.util.Set<Integer> cashUnits) {
		this.cashUnits = cashUnits;
	}

	public java.util.Map<Integer, CashBoxInfoStub> getCashBoxInfos() {
		return cashBoxInfos;
	}

	public void setCashBoxInfos(java.util.Map<Integer, CashBoxInfoStub> cashBoxInfos) {
		this.cashBoxInfos = cashBoxInfos;
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
