// Stand-in for the maker's card module: a card session driven by the emulator's settings.
package ru.softlogic.cards.v2.module;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.function.BiConsumer;

import org.apache.log4j.Logger;

import ru.softlogic.cards.v2.connector.model.AccountInfo;
import ru.softlogic.cards.v2.connector.model.CardData;
import ru.softlogic.cards.v2.connector.model.FinanceOperation;
import ru.softlogic.cards.v2.connector.model.OperationBalanceResult;
import ru.softlogic.cards.v2.connector.model.OperationDepositResult;
import ru.softlogic.cards.v2.connector.model.OperationResult;
import ru.softlogic.cards.v2.connector.model.OperationStatementResult;
import ru.softlogic.cards.v2.model.BankModuleError;
import ru.softlogic.cards.v2.model.CardModuleError;
import ru.softlogic.hdw.dev.crd.CardReaderException;
import ru.softlogic.hdw.dev.crd.TrackErrorException;

/**
 * Each operation runs on its own thread: card asked (the emulated reader takes it after the insert
 * delay), track 2 read, PIN typed on the emulated PIN pad (one entry of typed-pin per attempt),
 * online request to the bank host, card returned (taken after the take delay), result. An
 * interrupted operation (closeOperation) ends with ERROR_USER_CANCEL.
 */
final class CardSession implements CardModule, BankModule {

	private interface Step {
		void run() throws Exception;
	}

	private final Logger log = Logger.getLogger("cardmodule");
	private final CardManager m;
	private final UserInterfaceEventListener ui;
	private volatile Thread worker;
	private volatile boolean closed;
	private volatile boolean cardInside;
	private volatile String toConfirm;

	CardSession(CardManager m, UserInterfaceEventListener ui) {
		this.m = m;
		this.ui = ui;
	}

	@Override
	public BankModule getBankModule() {
		return this;
	}

	@Override
	public void balance(CardModuleResultListener<OperationBalanceResult> l) {
		start("balance", () -> {
			CardInfo ci = card(l);
			OperationBalanceResult r = m.host.balance(ci.getAccountInfo());
			returnCard();
			l.onResult(r, ci);
		}, (e, msg) -> l.onError(CardModuleError.valueOf(e), msg));
	}

	@Override
	public void statement(CardModuleResultListener<OperationStatementResult> l) {
		start("statement", () -> {
			CardInfo ci = card(l);
			OperationStatementResult r = m.host.statement(ci.getAccountInfo());
			returnCard();
			l.onResult(r, ci);
		}, (e, msg) -> l.onError(CardModuleError.valueOf(e), msg));
	}

	@Override
	public void deposit(CardModuleResultListener<OperationDepositResult> l) {
		start("deposit", () -> {
			CardInfo ci = card(l);
			FinanceOperation fo = cash(true, ci.getAccountInfo());
			OperationDepositResult r = deposit(ci.getAccountInfo(), fo);
			returnCard();
			l.onResult(r, ci);
		}, (e, msg) -> l.onError(CardModuleError.valueOf(e), msg));
	}

	@Override
	public void payment(FinanceOperation fo, CardModuleResultListener<OperationResult> l) {
		start("payment", () -> {
			CardInfo ci = card(l);
			OperationResult r = m.host.payment(ci.getAccountInfo(), fo);
			returnCard();
			l.onResult(r, ci);
		}, (e, msg) -> l.onError(CardModuleError.valueOf(e), msg));
	}

	@Override
	public void deposit(AccountInfo account, BankModuleResultListener<OperationDepositResult> l) {
		start("bank-deposit", () -> {
			String number = account != null ? account.getNumber() : form("account").get("account");
			event(UserInterfaceEvent.ONLINE_REQUEST);
			AccountInfo ai = m.host.account(number);
			FinanceOperation fo = cash(false, ai);
			OperationDepositResult r = deposit(ai, fo);
			l.onResult(r, new CardInfo(null, ai));
		}, (e, msg) -> l.onError(BankModuleError.valueOf(e), msg));
	}

	private synchronized void start(String name, Step step, BiConsumer<String, String> onError) {
		if (closed) {
			throw new IllegalStateException("Card session is closed");
		}
		if (worker != null && worker.isAlive()) {
			throw new IllegalStateException("Card operation is running");
		}
		log.info("Start operation " + name);
		worker = new Thread(() -> {
			try {
				step.run();
			} catch (Exception ex) {
				if (closed) {
					log.info("Operation stopped, session closed");
					return;
				}
				Thread.interrupted();
				String error = ex instanceof Failure ? ((Failure) ex).error
						: ex instanceof InterruptedException ? "ERROR_USER_CANCEL" : "ERROR_HOST";
				String message = ex instanceof Failure ? ex.getMessage() : null;
				log.info("Operation " + name + " failed: " + error + ", " + message,
						"ERROR_HOST".equals(error) && !(ex instanceof Failure) ? ex : null);
				try {
					returnCard();
				} catch (InterruptedException ie) {
					log.info("Card return interrupted");
				}
				onError.accept(error, message);
			}
		}, "card-" + name);
		worker.setDaemon(true);
		worker.start();
	}

	/** Sends the event and waits until the screens run its callback. */
	private void event(UserInterfaceEvent e) throws InterruptedException {
		log.info("Event " + e);
		CountDownLatch done = new CountDownLatch(1);
		ui.onEvent(e, done::countDown);
		done.await();
	}

	/** Takes the card, checks the PIN and finds its account at the host. */
	private CardInfo card(CardModuleResultListener<?> l) throws Exception {
		event(UserInterfaceEvent.CARD_REQUIRE);
		Thread.sleep(m.insertDelay);
		m.reader.enableDevice(state -> log.info("Card state " + state));
		cardInside = true;
		String track;
		try {
			track = m.reader.getMagneticApi().readTrack(2);
		} catch (CardReaderException | TrackErrorException ex) {
			throw new Failure("ERROR_CARD", "card_read");
		}
		int eq = track.indexOf('=');
		if (eq < 12 || track.length() < eq + 5) {
			throw new Failure("ERROR_CARD", "card_read");
		}
		String pan = track.substring(0, eq);
		String expiry = track.substring(eq + 1, eq + 5);
		l.onCardData(new CardData(pan, expiry));
		if (YearMonth.parse(expiry, DateTimeFormatter.ofPattern("yyMM")).isBefore(YearMonth.now())) {
			throw new Failure("ERROR_CARD", "card_expired");
		}
		for (int attempt = 0;; attempt++) {
			event(UserInterfaceEvent.PIN_REQUIRE);
			String pin = m.typedPins.get(Math.min(attempt, m.typedPins.size() - 1));
			StringBuilder stars = new StringBuilder();
			for (int i = 0; i < pin.length(); i++) {
				Thread.sleep(m.keyDelay);
				ui.onPinEdit(stars.append('*').toString());
			}
			Thread.sleep(m.keyDelay);
			if (pin.equals(m.pin)) {
				break;
			}
			log.info("Wrong PIN, attempt " + (attempt + 1));
			if (attempt == 2) {
				throw new Failure("ERROR_PIN", "pin_wrong");
			}
			event(attempt == 0 ? UserInterfaceEvent.PIN_TRY_LEFT_2 : UserInterfaceEvent.PIN_TRY_LEFT_1);
		}
		event(UserInterfaceEvent.ONLINE_REQUEST);
		return new CardInfo(pan, m.host.accountOfCard(pan));
	}

	private void returnCard() throws InterruptedException {
		if (cardInside) {
			event(UserInterfaceEvent.TAKE_CARD);
			eject();
			Thread.sleep(m.takeDelay);
			event(UserInterfaceEvent.CARD_RETURNED);
		}
	}

	private void eject() {
		try {
			m.reader.ejectCard();
		} catch (CardReaderException ex) {
			log.warn("Eject: " + ex.getMessage());
		}
		m.reader.disableDevice();
		cardInside = false;
	}

	/** Asks the screens for a form and waits for its values. */
	private Map<String, String> form(String id) throws Exception {
		BlockingQueue<Optional<Map<String, String>>> q = new ArrayBlockingQueue<>(1);
		ui.onInputForm(id, Collections.emptyMap(), new InputFormListener() {
			@Override
			public void onData(Map<String, String> data) {
				q.offer(Optional.of(data));
			}

			@Override
			public void onCancel() {
				q.offer(Optional.empty());
			}
		});
		return q.take().orElseThrow(() -> new Failure("ERROR_USER_CANCEL", null));
	}

	/** Asks the terminal for the money of the deposit and waits for it. */
	private FinanceOperation cash(boolean withCard, AccountInfo ai) throws Exception {
		BlockingQueue<Optional<FinanceOperation>> q = new ArrayBlockingQueue<>(1);
		ui.onCashRequire(withCard, ai, new CashRequireListener() {
			@Override
			public void onResult(FinanceOperation fo) {
				q.offer(Optional.of(fo));
			}

			@Override
			public void onCancel() {
				q.offer(Optional.empty());
			}
		});
		FinanceOperation fo = q.take().orElseThrow(() -> new Failure("ERROR_USER_CANCEL", null));
		log.info("Cash taken: " + fo);
		return fo;
	}

	private OperationDepositResult deposit(AccountInfo ai, FinanceOperation fo) throws Exception {
		event(UserInterfaceEvent.ONLINE_REQUEST);
		OperationDepositResult r = m.host.deposit(ai, fo);
		toConfirm = r.getStan();
		return r;
	}

	/** Stops the running operation; with none running the session closes unconfirmed. */
	void closeOperation() {
		Thread w = worker;
		if (w != null && w.isAlive()) {
			log.info("Cancel operation");
			w.interrupt();
		} else {
			m.closeSession(false);
		}
	}

	/** Confirms the approved deposit (or leaves it for reversal), returns the card and tells the screens. */
	void close(boolean confirm) {
		synchronized (this) {
			if (closed) {
				return;
			}
			closed = true;
		}
		log.info("Close session, confirm " + confirm);
		Thread w = worker;
		if (w != null && w != Thread.currentThread()) {
			w.interrupt();
		}
		if (toConfirm != null && confirm) {
			m.host.confirm(toConfirm);
		}
		if (cardInside) {
			eject();
		}
		ui.onEvent(UserInterfaceEvent.SESSION_CLOSED, () -> {
		});
	}
}
