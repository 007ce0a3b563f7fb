package gardenia.core.reboot;

import gardenia.app.id.LoggerId;
import gardenia.module.ModuleStore;
import gardenia.msg.Messages;

import java.time.Duration;
import java.time.Instant;

import org.apache.log4j.Logger;

import ru.softlogic.srv.connector.FinancialObserver;

/**
 * Безопасная перезагрузка. Сначала поток ожидает, пока пользователь перейдёт
 * в главное меню, затем ждёт отправки очереди транзакций, после чего
 * сохраняет действие и завершает программу
 */
public class SafeReboot {
	// Возврат к состоянию launch
	public static final int ACTION_RESTART = 0;
	// Выключение терминала
	public static final int ACTION_SHUTDOWN = 15;
	// Запуск конфигурации
	public static final int ACTION_CONFIGURE = 16;
	// Обновление программы
	public static final int ACTION_UPDATE_APP = 17;
	// Обновление ресурсов
	public static final int ACTION_UPDATE_RES = 18;
	// Обновление java
	public static final int ACTION_JAVA_UPDATE = 24;
	// Перезагрузка терминала
	public static final int ACTION_TERM_REBOOT = 20;
	// Выключение терминала
	public static final int ACTION_TERM_SHUTDOWN = 21;
	// Причина перезагрузки - неизвестная причина
	public static final int CAUSE_UNKNOWN = 0;
	// Причина перезагрузки - команда с сервера
	public static final int CAUSE_COMMAND_FROM_SERVER = 1;
	// Причина перезагрузки - команда с консоли
	public static final int CAUSE_COMMAND_FROM_CONSOLE = 2;
	// Причина перезагрузки - обновление пришло с сервера
	public static final int CAUSE_UPDATE_DOWNLOADS = 3;
	// Причина перезагрузки - обновление успешно завершено
	public static final int CAUSE_UPDATE_SUCCESS = 4;
	// Причина перезагрузки - обновление завершено с ошибками
	public static final int CAUSE_UPDATE_ERROR = 5;
	// Причина перезагрузки - время было изменено с сервера
	public static final int CAUSE_TIME_SYNC = 6;
	// Причина перезагрузки - согласно расписанию
	public static final int CAUSE_SCHEDULE = 7;
	// Причина перезагрузки - проблемы со связью с сервером
	public static final int CAUSE_RPC_ERROR = 8;
	// Причина перезагрузки - плохие настройки сети
	public static final int CAUSE_NETWORK = 9;
	// Причина перезагрузки - нажатие кнопки alt+f4
	public static final int CAUSE_ALT_F4 = 10;
	// Причина перезагрузки - сбой программы
	public static final int CAUSE_SOFTWARE_FAULT = 11;
	// Причина перезагрузки - смена skin'а
	public static final int CAUSE_SKIN_CHANGE = 12;
	// Причина перезагрузки - возврат к действию через простой
	public static final int CAUSE_IDLE = 13;

	// Запланированное действие
	private static int action = -1;
	// Причина запланированного действия
	private static int cause = 0;
	// Логер
	private static final Logger log = LoggerId.APP;
	// Завершатель
	private static Finalizator fin;
	// Размер очереди
	private static volatile int queueSize = 0;
	// Наблюдатель
	private static final FinancialObserver observer = new LocalSizeListener();

	/**
	 * Установить завершатель
	 * @param finalizator {@link Finalizator}
	 */
	public static void setFinalizator(Finalizator finalizator) {
		// Must be set before any reboot, shutdown or exit request, or init throws.
		fin = finalizator;
	}

	public static FinancialObserver getObserver() {
		return observer;
	}

	/**
	 * Перезагрузка
	 * @param cause причина
	 */
	public static synchronized void reboot(int cause) {
		log.info("Process reboot request");
		init(ACTION_TERM_REBOOT, cause);
	}

	/**
	 * Запуск в процесс перезагрузки с выключением терминала
	 * @param cause причина
	 */
	public static synchronized void shutdown(int cause) {
		init(ACTION_TERM_SHUTDOWN, cause);
	}

	/**
	 * Запуск в процесс выхода из программы с кодом
	 * @param code код
	 * @param cause причина
	 */
	public static synchronized void exit(int code, int cause) {
		// Negative codes are rejected because -1 means "nothing planned".
		if (code < 0) {
			throw new IllegalArgumentException("Code must be equals or greater 0");
		}
		init(code, cause);
	}

	/**
	 * Запущена ли процедура на выход из программы с кодом
	 * @return true, если действие уже запланировано
	 */
	public static boolean isPlanned() {
		// -1 is the only value that means nothing is planned, since exit rejects negative codes.
		return action >= 0;
	}

	/**
	 * Инициализация процессов
	 * @param action действие
	 * @param cause причина
	 */
	private static void init(int action, int cause) {
		log.info("Try to process action: " + Messages.getActionName(action) + ", cause=" + Messages.getCauseName(cause));
		// Only the first request wins. Later requests return here before any validation, even with
		// invalid arguments.
		if (isPlanned()) {
			return;
		}
		// The accepted range 0..20 is wider than the defined CAUSE_* values.
		if (cause < 0 || cause > 20) {
			throw new IllegalArgumentException("Cause must be in range 0..20");
		}
		if (fin == null) {
			throw new IllegalArgumentException("Finalizator is not set");
		}
		log.info("Process action: " + Messages.getActionName(action) + ", cause=" + Messages.getCauseName(cause));

		// Both fields are set before the waiter starts, because it reads them.
		SafeReboot.action = action;
		SafeReboot.cause = cause;
		Thread th = new Thread(new SafeWaiter());
		// Daemon, so this thread alone does not keep the JVM alive.
		th.setDaemon(true);
		th.start();

	}

	/**
	 * Ожидатель, когда можно начать завершение программы
	 */
	private static class SafeWaiter implements Runnable {

		@Override
		public void run() {
			try {
				log.info("Expect the user navigates to the main menu");
				// При сбое программы ждём меньше
				int count = SafeReboot.cause == CAUSE_SOFTWARE_FAULT ? 300 : 6000;
				for (int i = 0; i < count; i++) {
					// Выходим, если тип модуля 1 или 0
					int moduleType = ModuleStore.getModule().getType();
					if (moduleType == 1 || moduleType == 0) {
						break;
					}
					Thread.sleep(100l);
				}
				// Timing starts after the menu wait, so only the queue wait counts toward the 5 s
				// below.
				Instant start = Instant.now();
				log.info("FinQueue size: " + queueSize);
				if (queueSize > 0) {
					log.info("Wait for send");
					// Ждем, пока буду переданы все транзакции
					for (int i = 0; i < 300; i++) {
						if (queueSize > 0) {
							Thread.sleep(100);
						}
					}
					log.info("Done, current size: " + queueSize);
				}
				Duration d = Duration.between(start, Instant.now());
				// Если ожидание заняло меньше 5 секунд, выдерживаем паузу
				if (d.getSeconds() < 5l && SafeReboot.cause != CAUSE_COMMAND_FROM_CONSOLE
						&& SafeReboot.cause != CAUSE_SOFTWARE_FAULT) {
					log.info("Sleep for 5 seconds");
					Thread.sleep(5000l);
				}
				log.info("Persist action data");
				// Saved before finalizing, so the next launch can read the action and its cause.
				CauseIO.saveRebootAction(new RebootAction(action, cause));
				fin.finalizeApp(action);
			} catch (InterruptedException ex) {
				log.error(ex, ex);
				// On interrupt the app still exits, but no action is saved.
				fin.finalizeApp(action);
				// восстанавливаем флаг прерывания
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Локальный служебный наблюдатель
	 */
	private static class LocalSizeListener implements FinancialObserver {

		@Override
		public void update(int newSize) {
			// Holds the last size reported through getObserver(). It is read by the SafeWaiter
			// thread.
			queueSize = newSize;
		}

	}
}
