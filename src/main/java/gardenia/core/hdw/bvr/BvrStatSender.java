package gardenia.core.hdw.bvr;

import gardenia.app.id.LoggerId;

import org.apache.log4j.Logger;

import ru.softlogic.srv.connector.ClientInterface;

/**
 * Подпоток отправки статистики подсистемы приема наличности.
 *
 */
class BvrStatSender implements Runnable {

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
	 * Конструктор класса.
	 * @param store хранилище.
	 * @param clientInterface интерфейс к серверу.
	 */
	public BvrStatSender(StatisticStore store, ClientInterface clientInterface) {
		// Both dependencies are checked here, so run() needs no null checks.
		if (store == null)
			throw new IllegalArgumentException("StatisticStore is null");
		if (clientInterface == null)
			throw new IllegalArgumentException("ClientInterface is null");
		this.store = store;
		this.clientInterface = clientInterface;
	}

	
	@Override
	public void run() {
		log.info("Reset statistics");
		// Each run sends whatever resetStatistics returns. Under scheduleAtFixedRate an exception
		// here suppresses all later runs.
		clientInterface.sendStatistics(store.resetStatistics());
	}

	
}
