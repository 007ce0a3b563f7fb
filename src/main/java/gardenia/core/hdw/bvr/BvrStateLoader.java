package gardenia.core.hdw.bvr;

import gardenia.app.id.LoggerId;

import java.util.Date;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

import ru.softlogic.srv.connector.ClientInterface;

/**
 * Класс загружает статистику для приемника наличности.
 *
 */
class BvrStateLoader implements Runnable {

	/**
	 * Хранилище для статистики.
	 */
	private final StatisticStore store;

	/**
	 * Интерфейс к серверу.
	 */
	private final ClientInterface clientInterface;
	
	/**
	 * Логгер.
	 */
	private final Logger log = LoggerId.APP;

	/**
	 * Сервис для подпотоков.
	 */
	private final ScheduledExecutorService service;
	
	/**
	 * Интервал на обновление статистики в миллисекундах (1 сутки).
	 */
	private static final long INTERVAL = 24 * 60 * 60 * 1000;
	/**
	 * Конструктор класса.
	 * @param store хранилище для статистики.
	 * @param clientInterface интерфейс к серверу.
	 * @param service сервис для подпотоков.
	 */
	public BvrStateLoader(StatisticStore store, ClientInterface clientInterface,
			ScheduledExecutorService service) {
		if (store == null)
			throw new NullPointerException("StatisticStore is null");
		if (clientInterface == null)
			throw new NullPointerException("ClientInterface is null");
		if (service == null)
			throw new NullPointerException("ScheduledExecutorService is null");
		this.store = store;
		this.clientInterface = clientInterface;
		this.service = service;
	}

	
	@Override
	public void run() {
		log.info("Start to load bvr statistic sender");
		// Получаем дату последнего подсчета статистики.
		Date lastSend = store.getFrom();
		log.info("Last send: " + lastSend);
		// Определяем сколько прошло времени.
		long current = new Date().getTime() - lastSend.getTime();
		log.info("Time passed, sec: " + current / 1000);
		BvrStatSender statSender = new BvrStatSender(store, clientInterface);
		// Определяем время до первого запуска.
		long next = 10_000;
		if (current > 0 && current < INTERVAL) {
			next = INTERVAL - current;
		}
		log.info("Next launch, sec: " + next / 1000);
		// After the first run, the sender repeats every 24 hours.
		service.scheduleAtFixedRate(statSender, next,
				INTERVAL, TimeUnit.MILLISECONDS);
	}

}
