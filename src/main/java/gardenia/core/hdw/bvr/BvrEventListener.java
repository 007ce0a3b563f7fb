package gardenia.core.hdw.bvr;

import ru.softlogic.hdw.dev.cashacc.EventListener;

/**
 * Слушатель событий купюроприемника для подпоток статистики.
 *
 */
class BvrEventListener implements EventListener {

	/**
	 * Хранилище для статистики.
	 */
	private final StatisticStore store;
	
	/**
	 * Конструктор класса.
	 * @param store хранилище.
	 */
	public BvrEventListener(StatisticStore store) {
		// A null store is rejected at construction, so onEvent needs no check.
		if (store == null)
			throw new IllegalArgumentException("StatisticStore is null");
		this.store = store;
	}

	
	@Override
	public void onEvent(int event) {
		// Every event code is passed on unfiltered.
		store.addEvent(event);
	}

	
	
}
