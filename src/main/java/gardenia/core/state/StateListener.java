package gardenia.core.state;

/**
 * Интерфейс слушателя событий изменения состояния терминала.
 *
 */
public interface StateListener {

	/** Новое состояние терминала.
	 *
	 * @param state новое состояние
	 */
	void onState(TerminalState state);
}
