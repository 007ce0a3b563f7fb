// Stand-in for the maker's hardware library: AT commands of a modem.
package ru.softlogic.hdw.dev.modem;

/** Registration, operator and USSD requests. */
public interface Api {

	Registration getRegistration() throws ModemException;

	int getOperatorId() throws ModemException;

	/** Sends a USSD request and returns the network's answer. */
	String executeUssd(String p1, String p2, String p3, int timeout) throws ModemException;
}
