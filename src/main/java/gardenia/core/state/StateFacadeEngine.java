package gardenia.core.state;

/**
 * Интерфейс оценки состояния терминала. Позволяет выяснить состояние
 * терминала при соблюдении критериев безопасности и бесперебойной работы.
 *
 */
public interface StateFacadeEngine {

	/** Получить текущее состояние терминала. Если нужны события изменения
	 * состояния, используйте {@link #addListener(gardenia.core.state.StateListener)},
	 * сюда могут попасть только те события, по которым состояние действительно
	 * изменилось.
	 *
	 * Метод можно вызывать в любом потоке.
	 *
	 * @return состояние
	 */
	TerminalState getState();

	/** Добавить слушателя, оповещаемого в потоке FX при любом изменении
	 * в состоянии терминала.
	 *
	 * @param listener слушатель
	 */
	public void addListener(StateListener listener);

	/** Удалить слушателя.
	 *
	 * @param listener слушатель
	 */
	public void removeListener(StateListener listener);
}
