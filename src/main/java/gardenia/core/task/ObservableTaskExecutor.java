package gardenia.core.task;

/**
 * Дополнительные методы {@link TaskExecutor}
 */
public interface ObservableTaskExecutor extends TaskExecutor {

    /**
     * Установить слушатель событий начала и завершения выполнения {@link Task}
     *
     * @param listener слушатель событий
     */
    void setListener(StateListener listener);
}
