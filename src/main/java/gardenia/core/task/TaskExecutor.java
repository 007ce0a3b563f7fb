package gardenia.core.task;

/**
 * Исполнитель операций
 */
public interface TaskExecutor {

    /**
     * Выполнить новую операцию.
     *
     * @param task Дейсвтие
     */
    void execute(Task task);
}
