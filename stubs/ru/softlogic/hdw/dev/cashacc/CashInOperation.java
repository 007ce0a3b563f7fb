// Stand-in for the maker's hardware library: the application's side of a cash-in session.
package ru.softlogic.hdw.dev.cashacc;

import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.hardware.currency.Sum;
import ru.softlogic.hdw.DeviceId;

/** Decides on and receives the notes an enabled acceptor takes. */
public interface CashInOperation {

	String getCurrency();

	/** @return the sum that may still be taken, null when unlimited */
	Sum getAllowedSum();

	boolean canAccept(DeviceId deviceId, Denomination denomination);

	/** @return true when the note must pass strong verification */
	boolean isStrongVerify(Denomination denomination);

	/** The note is stacked. */
	void onAccept(DeviceId deviceId, Denomination denomination);

	void onFraudMarker(int markerId);

	void addOperationListener(CashInOperationListener l);

	void removeOperationListener(CashInOperationListener l);

	String getToken();
}
