// Stand-in for the maker's processing-server client library: state of the modem.
package ru.softlogic.srv.api.modem;

public class ModemState implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String balance;
	private int signal;
	private Operator operator;
	private String lac;
	private String cid;
	private String imei;
	private String imsi;

	public ModemState(String balance, int signal, Operator operator, String lac, String cid) {
		this.balance = balance;
		this.signal = signal;
		this.operator = operator;
		this.lac = lac;
		this.cid = cid;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public int getSignal() {
		return signal;
	}

	public void setSignal(int signal) {
		this.signal = signal;
	}

	public Operator getOperator() {
		return operator;
	}

	public void setOperator(Operator operator) {
		this.operator = operator;
	}

	public String getLac() {
		return lac;
	}

	public void setLac(String lac) {
		this.lac = lac;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
