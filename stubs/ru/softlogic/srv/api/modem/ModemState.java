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

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	@Override
	public String toString() {
		return ru.softlogic.srv.connector.PacketFormat.format(this);
	}
}
