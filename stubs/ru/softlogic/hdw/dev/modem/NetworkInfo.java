// Stand-in for the maker's hardware library: the GSM network a modem is in.
package ru.softlogic.hdw.dev.modem;

import java.io.Serializable;

/** Operator, signal, cell and balance as the modem reports them. */
public class NetworkInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String mncmcc;
	private final int signal;
	private final String balance;
	private final String lac;
	private final String cid;

	public NetworkInfo(String name, String mncmcc, int signal, String balance, String lac, String cid) {
		this.name = name;
		this.mncmcc = mncmcc;
		this.signal = signal;
		this.balance = balance;
		this.lac = lac;
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public String getMncmcc() {
		return mncmcc;
	}

	public int getSignal() {
		return signal;
	}

	public String getBalance() {
		return balance;
	}

	public String getLac() {
		return lac;
	}

	public String getCid() {
		return cid;
	}

	@Override
	public String toString() {
		return name + " (" + mncmcc + "), signal " + signal + ", balance " + balance;
	}
}
