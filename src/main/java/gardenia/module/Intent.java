package gardenia.module;

/**
 * Намерение(в терминологии Android) - действие, которое должно быть выполнено
 * из какого-либо модуля
 *
 */
public interface Intent {

    /**
     * Вернуться в начальное состояние по тайм-ауту
     */
    public static final int TIMEOUT = 0;

    /**
     * Работающий модуль должен вызвать next метод открываемого модуля
     */
    public static final int OPEN_HANDLER = 1;

    /**
     * Вернуться в начальное состояние без тайм-аута
     */
    public static final int EXIT = 2;

    /**
     * Вернуться на предыдущий обработчик.
     */
    public static final int BACK = 3;

    /**
     * Выполнить намерение. Этот метод должен выполняться в JavaFX потоке
     */
    public void process();

    /**
     * Возвращает тип намерения
     *
     * @return тип намерения
     */
    public int getType();
}
