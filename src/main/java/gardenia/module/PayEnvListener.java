package gardenia.module;

/**
 * Обработчик обновления данных объекта оплаты
 */
public interface PayEnvListener {
	/**
	 * Сигнал обновления данных
	 */
	void onUpdate();
}
