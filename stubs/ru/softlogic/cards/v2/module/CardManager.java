// Stand-in for the maker's card module: opens card sessions on the emulated reader and bank host.
package ru.softlogic.cards.v2.module;

import java.util.List;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.dev.crd.CardReader;

/** One session at a time; the bank host's deposit awaiting confirmation is reversed on request. */
public class CardManager {

	private final Logger log = Logger.getLogger("cardmodule");
	final CardReader reader;
	final BankHost host;
	final String pin;
	final List<String> typedPins;
	final long insertDelay;
	final long takeDelay;
	final long keyDelay;
	private CardSession session;

	CardManager(CardReader reader, BankHost host, String pin, List<String> typedPins, long insertDelay,
			long takeDelay, long keyDelay) {
		this.reader = reader;
		this.host = host;
		this.pin = pin;
		this.typedPins = typedPins;
		this.insertDelay = insertDelay;
		this.takeDelay = takeDelay;
		this.keyDelay = keyDelay;
	}

	public boolean isInit() {
		return host != null;
	}

	public boolean isReady() {
		return isInit() && reader.isOperable();
	}

	/** @return true while a deposit is neither confirmed nor reversed */
	public boolean isNeedReverse() {
		return host.isPending();
	}

	/** Opens a session; one left open is closed unconfirmed first. */
	public CardModule openSession(UserInterfaceEventListener listener) {
		CardSession old;
		synchronized (this) {
			old = session;
			session = new CardSession(this, listener);
		}
		if (old != null) {
			log.warn("Previous session left open, closing it");
			old.close(false);
		}
		log.info("Session opened");
		return session;
	}

	public synchronized CardModule getCurrentSession() {
		return session;
	}

	public void closeOperation() {
		CardSession s = session;
		if (s != null) {
			s.closeOperation();
		}
	}

	/** @param confirm false leaves an approved deposit of the session for reversal */
	public void closeSession(boolean confirm) {
		CardSession s;
		synchronized (this) {
			s = session;
			session = null;
		}
		if (s != null) {
			s.close(confirm);
		}
	}

	/** @return true when a deposit was reversed */
	public boolean reverse() {
		return host.reverse();
	}

	/** Closes the day at the bank host (totals written to its journal). */
	public void closeDay() {
		host.closeDay();
	}
}
