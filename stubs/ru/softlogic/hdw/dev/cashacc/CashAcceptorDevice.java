// Stand-in for the maker's hardware library: a bill or coin acceptor as the application sees it.
package ru.softlogic.hdw.dev.cashacc;

import java.util.Set;
import java.util.SortedSet;

import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.hdw.base.Device;
import ru.softlogic.hdw.base.UpdateApi;

/**
 * A cash acceptor. While enabled with a CashInOperation it asks the operation whether to take
 * each offered note, then credits it (onAccept) and tells the stack listeners.
 */
public interface CashAcceptorDevice extends CashAcceptor, Device {

	void enable(CashInOperation operation);

	void disable();

	boolean isEnabled();

	/** Waits until no note is in the device's path. */
	void waitSafeState() throws InterruptedException;

	Set<String> getCurrencies();

	String getMainCurrency();

	SortedSet<Denomination> getDenominations(String currency);

	SortedSet<Denomination> getDenominations();

	void addStackListener(StackListener l);

	void addEventListener(EventListener l);

	void removeEventListener(EventListener l);

	/** @return the recycler (notes kept for change), or null */
	PayoutModule getPayoutModule();

	/** @return the firmware update interface, or null when not supported */
	UpdateApi getUpdateApi();
}
