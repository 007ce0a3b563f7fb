/*
 * Computes the terminal's lock state, an error code plus a warning bitmask, from a planned reboot,
 * the server lock flag, the payment queue, the references, network error history, the cash
 * acceptor and printer states, a fraud lock and the cash level. The inner listeners store incoming
 * device, server and network events in fields, and getState reads those fields together with the
 * point options. getState checks the error causes in a fixed priority chain and takes one branch,
 * and the printer can add an error or warning only when that chain left OK. When the result
 * differs from the previous one, it is logged, remembered and passed to registered listeners
 * through TerminalPlatform.runLater. getState, addListener and removeListener synchronize on the
 * engine, and the network error counters are updated under the same lock.
 */
package gardenia.core.state;

import gardenia.app.FxEnv;
import gardenia.app.SystemProp;
import gardenia.app.id.LoggerId;
import gardenia.core.reboot.SafeReboot;
import gardenia.core.timer.Timer;
import gardenia.session.Session;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

import plfx.util.TerminalPlatform;

import ru.softlogic.hardware.currency.Sum;
import ru.softlogic.hardware.currency.set.DenominationSet;
import ru.softlogic.hdw.handling.DeviceState;
import ru.softlogic.hdw.handling.DeviceStateListener;
import ru.softlogic.reference.References;
import ru.softlogic.reference.point.DeviceLockingAction;
import ru.softlogic.reference.point.Point;
import ru.softlogic.reference.point.PointOptions;
import ru.softlogic.srv.connector.NetObserver;
import ru.softlogic.srv.connector.RemoteStatusObserver;
import ru.softlogic.srv.queue.Queue;
import ru.softlogic.srv.queue.QueueStatus;
import ru.softlogic.storage.cash.StoreManager;

/**
 * Логика блокировки/разблокировки терминала.
 *
 */
public class BaseFacadeEngine implements StateFacadeEngine {

	/**
	 * Polled on every getState for its size, oldest timeout and disk error flag; the constructor
	 * rejects null, so it is never null.
	 */
	private Queue queue;
	
	/**
	 * Null until the first printer event, and while null the printer check in getState is skipped.
	 */
	private DeviceState printerStatus;
	private DeviceState validatorStatus;
	/**
	 * Reset only when a different validator state arrives, so repeated identical states do not
	 * restart the delay used for state 2.
	 */
	private long validatorUpdated;	// время получения сообщения
	/**
	 * Null until the first remote status arrives; only TRUE locks, so null counts as unlocked.
	 */
	private Boolean locked;
	private CashAccListener cashAccListener;
	private NetworkListener networkListener;
	private PrinterListener printerListener;
	
	/**
	 * Timer.currentSec of the first failure in the current error streak, and null while the
	 * network works.
	 */
	private Long networkErrorTime;
	private long networkErrorCount;
	/**
	 * Makes each network lock reason log once per error streak; a successful connection clears it.
	 */
	private boolean networkErrorLogged;
	
	/**
	 * Null at first, so the first getState always counts as a change and notifies.
	 */
	private TerminalState lastState;
	private final Logger log = LoggerId.LOCKER;
	private Set<StateListener> listeners;
	
		// время начала временной блокировки от мошенничества
	private Long fraudLockTime;
	
	/** Конструктор.
	 * 
	 * @param queue очередь
	 */
	public BaseFacadeEngine(Queue queue) {
		if (queue == null) {
			throw new NullPointerException("Queue");
		}
		this.queue = queue;
		cashAccListener = new CashAccListener();
		networkListener = new NetworkListener();
		printerListener = new PrinterListener();
		listeners = new HashSet<>();
	}	
	
	/** Получить слушатель сообщений от купюроприемника.
	 * 
	 * @return слушатель
	 */
	public DeviceStateListener getCashAcceptorListener() {
		return cashAccListener;
	}
	
	/** Получить слушатель сообщений от сервера о блировке.
	 * 
	 * @return слушатель
	 */
	public RemoteStatusObserver getNetworkObserver() {
		return networkListener;
	}
	
	/** Получить слушатель сообщений о состоянии доступа в сеть.
	 * 
	 * @return слушатель
	 */
	public NetObserver getNetworkErrorObserver() {
		return networkListener;
	}
	
	/** Получить слушатель состояния принтера, если он используется.
	 * 
	 * @return слушатель
	 */
	public DeviceStateListener getPrinterListener() {
		return printerListener;
	}
	
	@Override
	public synchronized void addListener(StateListener listener) {
		// The state is computed before registration, so any change notification from this call
		// reaches only the earlier listeners, and the new listener gets the state directly on the
		// calling thread.
		TerminalState ts = getState();
		listeners.add(listener);
		listener.onState(ts);
	}

	@Override
	public synchronized void removeListener(StateListener listener) {
		listeners.remove(listener);
	}	
	
	/** Получить состояние терминала с учетом всех параметров.
	 * 
	 * @return состояние
	 */
	@Override
	public synchronized TerminalState getState() {
		// Either may be null; the zero defaults turn off both network thresholds, and the queue is
		// then scanned with timeout 0.
		PointOptions po = References.getPointOptions();
		Point p = References.getPoint();
		boolean workWithBrokenFiscal = false;
		int netErrorTimeOption = 0;
		int netErrorCountOption = 0;
		int queueScanTimeout = 0;
		Integer inLimit = null;
		String curr = SystemProp.getDefaultCurrency();
		DeviceLockingAction[] lockingActions = null;
		DeviceLockingAction usedDLA = null;
		if(po != null) {
			workWithBrokenFiscal = po.isWorkWithBrokenFiscal();
			netErrorTimeOption = po.getNotConnectedMinute();
			netErrorCountOption = po.getNotConnectedTry();
			queueScanTimeout = po.getQueueScanTimeout();
			lockingActions = po.getLockingActions();
		}
		QueueStatus qs = queue.getStatus(queueScanTimeout);
		if(p != null) {
			inLimit = p.getIncassLimit();
		}
		int errorCode = 0;
		int warningMask = 0;
		Long netErrorTime = networkErrorTime;
		
		// Only the first matching cause below sets the error, so the order is the priority; for
		// example, a server lock hides a full queue.
		if(SafeReboot.isPlanned()) {
			log.info("Planned reboot/shutdown");
			errorCode = TerminalState.ERROR_REBOOT;
		} else if(Boolean.TRUE.equals(locked)) {
			errorCode = TerminalState.ERROR_LOCKED;
		} else
		if(po != null && (qs.getSize() > po.getQueueSize() || qs.getTimeout() > po.getQueueTimeout())) {
			log.error(MessageFormat.format("Too many stored payments, size={0}(limit={1}), timeout={2}(limit={3})",
					qs.getSize(), po.getQueueSize(), qs.getTimeout(), po.getQueueTimeout()));
			errorCode = TerminalState.ERROR_NETWORK;
		} else
		if(qs.isDiskError()) {
			log.error("Disk error: q=" + qs.isDiskError());
			errorCode = TerminalState.ERROR_DISK;
		} else
		if(References.getDealer() == null || References.getPoint() == null || References.getPointOptions() == null ||
				References.getMenu() == null || References.getMenu().getTypes() == null) {
			errorCode = TerminalState.ERROR_REFERENCES;
		} else
		if(netErrorTimeOption > 0 && netErrorTime != null &&
				(Timer.currentSec() - netErrorTime)/60 >= netErrorTimeOption) {
			if(!networkErrorLogged) {
				log.error("Lock by NetworkErrorTime. " + (Timer.currentSec() - netErrorTime) + " sec. left");
				networkErrorLogged = true;
			}
			// Elapsed seconds are floored to whole minutes: with option 5 and the first error at
			// 1000, 1299 gives 4 and no lock, and 1300 gives 5 and locks.
			errorCode = TerminalState.ERROR_NETWORK;
		} else
		if(netErrorCountOption > 0 && networkErrorCount >= netErrorCountOption) {
			if(!networkErrorLogged) {
				log.error("Lock by NetworkErrorCount. Error counts: " + networkErrorCount);
				networkErrorLogged = true;
			}
			// The count grows with each failure reported since the last success, so option 3 locks
			// once the third failure has been reported.
			errorCode = TerminalState.ERROR_NETWORK;
		} else
		if(validatorStatus != null && !validatorStatus.isOk()) {
			// With a coin validator present, a cash acceptor fault only adds a warning; without
			// one it blocks with ERROR_CASHIN.
			boolean cAccError = true;
			if(validatorStatus.getState() == 2) {
				// в состоянии 2 ошибка учитывается только спустя 210 сек после получения состояния
				cAccError = Timer.currentSec() - validatorUpdated > 210L;
			}
			if(cAccError) {
				if(FxEnv.getCoinValidator() != null) {
					warningMask |= TerminalState.WARNING_CASH_ACC;
				} else {
					errorCode = TerminalState.ERROR_CASHIN;
				}
			}
			// State -8 always gives ERROR_SERVICING, and the two checks below then leave it alone.
			if(validatorStatus.getState() == -8) {
				errorCode = TerminalState.ERROR_SERVICING;
			}
			// Here a set error can only be ERROR_CASHIN; an entry for class 3 and state 1 turns it
			// to OK with action 0 or to OK with a warning with action 1, and other actions keep
			// it.
			if(errorCode != TerminalState.OK && errorCode != TerminalState.ERROR_SERVICING) {
				usedDLA = getDLA(lockingActions, (short) 3, (short) 1);
				if(usedDLA != null) {
					if(usedDLA.getAction() == 0) {
						errorCode = TerminalState.OK;
					} else
					if(usedDLA.getAction() == 1) {
						errorCode = TerminalState.OK;
						warningMask |= TerminalState.WARNING_CASH_ACC;
					}
				}
			} else if(warningMask != TerminalState.FLAG_OK && errorCode != TerminalState.ERROR_SERVICING) {
				usedDLA = getDLA(lockingActions, (short) 3, (short) 0);
				if(usedDLA != null) {
					if(usedDLA.getAction() == 0) {
						warningMask &= ~TerminalState.WARNING_CASH_ACC;
					} else
					if(usedDLA.getAction() == 2) {
						errorCode = TerminalState.ERROR_CASHIN;
					}
				}
			}
		} else
		if(Session.getFraudLock() != null) {
			// The lock period counts from the first getState that sees the fraud lock, not from
			// when it was set.
			if(fraudLockTime == null) {
				fraudLockTime = Timer.currentSec();
			}
			// With a lock value of 600 first seen at 1000, the terminal stays blocked through 1600
			// and the lock clears at 1601.
			if(Timer.currentSec() - fraudLockTime <= Session.getFraudLock()) {
				errorCode = TerminalState.ERROR_CASHIN;
			} else {
				// Both are cleared together, so a later fraud lock starts a fresh period.
				Session.setFraudLock(null);
				fraudLockTime = null;
			}
		} else
		if(inLimit != null && isExceedCashLimis(inLimit, curr)) { 
			errorCode = TerminalState.ERROR_INKASS_LIMIT;
		}
		
		// The lookup uses the printer's own device class with state 1; action 2 blocks, action 1
		// warns, any other action does nothing, and with no entry only class 2 blocks.
		if(errorCode == TerminalState.OK && printerStatus != null && !printerStatus.isOk()) {
			usedDLA = getDLA(lockingActions, printerStatus.getDeviceClass(), (short) 1);
			if(usedDLA != null) {
				if(usedDLA.getAction() == 2) {
					errorCode = TerminalState.ERROR_PRINTER;
				} else if(usedDLA.getAction() == 1) {
					warningMask |= TerminalState.WARNING_PAPER;
				}
			} else {
				if(printerStatus.getDeviceClass() == 2 && !workWithBrokenFiscal) {
					// неисправный фискальный регистратор блокирует терминал
					errorCode = TerminalState.ERROR_PRINTER;
				} else {
					warningMask |= TerminalState.WARNING_PAPER;
				}
			}
		}
		TerminalState state = new TerminalState(errorCode, warningMask);
		// equals compares both fields, so a change in warnings alone also counts as a change.
		if(!state.equals(lastState)) {
			lastState = state;
			log.info("Current terminal state: " + state);
			log.info("    State message: " + StateMsg.getTerminalState(state));
			if(usedDLA != null) {
				log.info("    Use device locking action: " + usedDLA);
			}
			notyfyListeners();
		}
		return state;
	}
	
	/** Проверка терминала на возможную просрачку инкассации в зависимости от
	 * уровня купюр и монет в терминале.
	 * 
	 * @param limit уровень запаса для термов
	 * @param currency валюта
	 * @return true - терминал переполнен и ему пора служить
	 */
	private boolean isExceedCashLimis(int limit, String currency) {
		// Adds the box 0 counts of default stores 3 and 4 in the given currency; the limit is
		// inclusive, so a total equal to it already returns true.
		DenominationSet cash = new DenominationSet(StoreManager.getDefaultStore((short) 3).
				getBoxes()[0].getCounts());
		DenominationSet coin = new DenominationSet(StoreManager.getDefaultStore((short) 4).
				getBoxes()[0].getCounts());
		Sum sum = cash.getTotal(currency).add(coin.getTotal(currency));
		return sum.getValue() >= limit;
	}
	
	/**
	 * A linear scan returns the first entry matching both class and state, skips null entries and
	 * returns null for a null array or no match.
	 */
	private DeviceLockingAction getDLA(DeviceLockingAction[] dlas, short deviceClass, short deviceState) {
		if(dlas == null) {
			return null;
		}
		for(DeviceLockingAction dla : dlas) {
			if(dla == null) {
				continue;
			}
			if(dla.getDeviceClass() == deviceClass && dla.getState() == deviceState) {
				return dla;
			}
		}
		return null;
	}

	private void notyfyListeners() {
		// The task reads lastState when it runs, not when it was queued, so a newer state may be
		// the one delivered.
		TerminalPlatform.runLater(() -> listeners.forEach(sl -> sl.onState(lastState)));
	}

	private class CashAccListener implements DeviceStateListener {
		@Override
		public void onState(DeviceState state) {
			// Only a different state is stored; the recompute is queued through runLater rather
			// than called inline.
			if(!state.equals(validatorStatus)) {
				log.info("New validator state: " + state);
				validatorUpdated = Timer.currentSec();
				validatorStatus = state;
				TerminalPlatform.runLater(() -> getState());
			}
		}
	}

	private class NetworkListener implements RemoteStatusObserver, NetObserver {
		@Override
		public void update(int remoteStatus) {
			// Only bit 0 is the lock flag: 3 locks, 2 unlocks.
			boolean isLocked = (remoteStatus & 1) != 0;
			// The null check comes first because locked is unboxed in the comparison; on a change
			// the state is recomputed at once on this thread.
			if(locked == null || locked != isLocked) {
				log.info("Get network state: " + remoteStatus);
				locked = isLocked;
				getState();
			}
		}

		@Override
		public void update(boolean netError) {
			// Locked so that getState reads the time, the count and the log flag as one consistent
			// set.
			synchronized(BaseFacadeEngine.this) {
				if(netError) {
					networkErrorCount++;
					// The streak start is set only by the first failure, while the count rises on
					// every failure.
					if(networkErrorTime == null) {
						networkErrorTime = Timer.currentSec();
					}
				} else {
					// One success clears the whole streak, including the log flag, so the next
					// lock logs again.
					networkErrorTime = null;
					networkErrorCount = 0;
					networkErrorLogged = false;
				}
			}
		}
	}

	private class PrinterListener implements DeviceStateListener {
		@Override
		public void onState(DeviceState state) {
			// Stored without a recompute; it takes effect on the next getState.
			printerStatus = state;
		}		
	}
}
