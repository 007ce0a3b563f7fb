package gardenia.core.hdw.bvr;

import gardenia.app.id.LoggerId;
import gardenia.core.timer.Timer;

import java.util.Objects;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.dev.cashacc.BvrState;
import ru.softlogic.hdw.dev.cashacc.EventListener;
import ru.softlogic.hdw.handling.DeviceState;
import ru.softlogic.hdw.handling.DeviceStateListener;
import ru.softlogic.srv.api.status.DeviceStatus;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.system.util.ThreadUtil;

/**
 * Подпоток состояния купюроприемника.
 *
 */
class BvrStateListener implements Runnable, DeviceStateListener, EventListener {

	/**
	 * Интерфейсм к серверу.
	 */
	private final ClientInterface server;

	/**
	 * Локальное состояние купюроприемника.
	 */
	private volatile DeviceState localStatus;

	/**
	 * Состояние купюроприемника на сервере.
	 */
	private DeviceState serverStatus;
	
	/**
	 * Время последней смены состояния.
	 */
	private volatile long lastChange;
	
	/**
	 * Количество ошибок.
	 */
	private int errCount;
	
	/**
	 * Порог количества ошибок для установки предупреждения.
	 */
	private static final int MAX_ERRORS = 10;

	/**
	 * Количество неудачных попыток.
	 */
	private int failTries;

	/**
	 * Порог количества неудачных попыток для установки предупреждения.
	 */
	private static final int MAX_TRIES = 3;

	
	/**
	 * Время в секундах, после которого ошибочное состояние отправляется на сервер.
	 */
	private static final int ERROR_TIMEOUT = 3 * 60;
	
	/**
	 * Логер.
	 */
	private final Logger log = LoggerId.CASHIN_OBSERVER;
	
	/**
	 * Если true, значит, идут многочисленные отклонения.
	 */
	private volatile boolean warning;
	
	/**
	 * Конструктор класса.
	 * @param server интерфейс к серверу.
	 */
	public BvrStateListener(ClientInterface server) {
		// Starts as state 0 for class 3 with serverStatus null, so the first loop iteration always
		// sees a difference.
		this.server = Objects.requireNonNull(server, "ClientInterface is null");
		localStatus = new DeviceState((short) 3, 0);
		lastChange = Timer.currentSec();
	}

	
	@Override
	public void run() {
		log.debug("Start thread");
		// The state is polled every 10 seconds until the thread is interrupted, so changes reach
		// the server with up to that delay.
		while (!Thread.currentThread().isInterrupted()) {
			// An OK state is sent on the next poll. An error state is sent only while warning is
			// set or once it has lasted ERROR_TIMEOUT: an error at second 0 is first sent on the
			// poll at or after second 180.
			long now = Timer.currentSec();
			// Если статус опроса изменился то надо отправить событие на сервер.
			if (!localStatus.equals(serverStatus)) {
				// Если состояние ошибочное, но времени остановки недостаточное
				// и нет никаких дополнительных права на отправку, то не
				// переходим в это состояние.
				if (localStatus.isOk() || warning || now - lastChange >= ERROR_TIMEOUT) {
					log.debug("State change, current: " + localStatus
							+ ", remote: " + serverStatus);
					log.debug("Send state to server");
					int warningState = (warning) ? 1 : 0;
					int localState = localStatus.getState();
					// Remembers what was sent and restarts the timeout from now.
					serverStatus = new BvrState(localState, warningState);
					server.sendStatus(new DeviceStatus((short) 3, localState, warningState));
					lastChange = now;
				}
			}
			ThreadUtil.sleep(10_000);
		} // ~while()

		log.debug("Stop thread");
	}

	
	
	@Override
	public void onState(DeviceState state) {
		// A repeated identical state keeps the original lastChange, so the error timeout keeps
		// running.
		if (!localStatus.equals(state)) {
			// Есть изменение статуса.
			log.debug("Get new state: " + state);
			// Запись состояния.
			localStatus = state;
			lastChange = Timer.currentSec();
		}
	}

	
	/**
	 * Callback reset counter.
	 */
	public void onStack() {
		// Event 7 clears both counters and any warning. Clearing the warning restarts the error
		// timeout.
		errCount = 0;
		failTries = 0;
		if (warning) {
			log.info("Clear warning flag");
			warning = false;
			lastChange = Timer.currentSec();
		}
	}

	
	@Override
	public void onEvent(int event) {
		// Code 1 counts failed tries, codes 2 to 6 count errors and 7 resets. Other codes change
		// nothing but still reach the threshold check.
		switch (event) {
			case 1:
				++failTries;
				break;
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				++errCount;
				break;
			case 7:
				onStack();
				break;
		}
		// The warning needs both thresholds since the last reset: at least 10 errors and 3 failed
		// tries. Once set, a pending error state goes out on the next poll.
		if (errCount >= MAX_ERRORS && failTries >= MAX_TRIES && !warning) {
			log.info("Too many rejects. Set warning flag");
			warning = true;
			lastChange = Timer.currentSec();
		}
		
	}


}
