package gardenia.core.state;

/** Фасад, предоставляющий основную информацию о текущем состоянии
 * терминалу с учетом параметров, настроек и онайн динамических
 * событий.
 *
 */
public abstract class StateFacade {

	/**
	 * Shared by all callers. Once set it cannot be replaced or cleared.
	 */
	private static StateFacadeEngine engine;

	/** Установить способ получения состояния терминала. Метод должен быть
	 * вызван единожды.
	 *
	 * @param engine объект, предоставляющий состояние терминала
	 */
	public static void setEngine(StateFacadeEngine engine) {
		// A second call throws even if it passes the same engine.
		if (StateFacade.engine != null) {
			throw new IllegalStateException("Engine already set");
		}
		StateFacade.engine = engine;
	}

	/** Получить состояние терминала. На основе этих данных можно разрешить
	 * или запретить функции терминала. Метод можно вызывать в любом потоке.
	 *
	 * @return состояние
	 */
	public static TerminalState getState() {
		if (engine == null) {
			throw new IllegalStateException("Engine is not set");
		}
		return engine.getState();
	}

	/** Добавить слушателя, оповещаемого в потоке FX при любом изменении
	 * в состоянии терминала.
	 *
	 * @param listener слушатель
	 */
	public static void addListener(StateListener listener) {
		if (listener == null) {
			throw new NullPointerException("StateListener is not set");
		}
		// Unlike getState(), there is no engine check here, so calling before setEngine ends in
		// NullPointerException.
		engine.addListener(listener);
	}

	/** Удалить слушателя.
	 *
	 * @param listener слушатель
	 */
	public static void removeListener(StateListener listener) {
		if (listener == null) {
			throw new NullPointerException("StateListener is not set");
		}
		engine.removeListener(listener);
	}
}
