package gardenia.core.task;

import gardenia.app.id.WaitId;

/**
 * Процесс, выполняемый в отдельном потоке, пока поверх запускается заставка. После завершения процесса происходит
 * обработка результатов или ошибок.
 *
 * @param <T> Тип результата
 */
public abstract class Task<T> implements WaitId {

    /**
     * Shared by every task and set once, through setExecutor.
     */
    private static TaskExecutor executor;

    /**
     * Установить исполнитель процессов
     *
     * @param executor исполнитель
     * @throws IllegalStateException если исполнитель уже установлен
     */
    public static void setExecutor(TaskExecutor executor) {
        // A second call fails even with the same executor. Passing null leaves the field unset, so
        // a later call still succeeds.
        if (Task.executor != null) {
            throw new IllegalStateException("Executor already set");
        }
        Task.executor = executor;
    }

    /**
     * Запустить процесс через установленный исполнитель {@link TaskExecutor#execute(Task)}.
     *
     * @throws IllegalStateException если {@link Task#setExecutor(TaskExecutor)} не вызывался
     */
    public final void process(){
        // Every task is queued through the single shared executor, which runs one task at a time.
        if(executor == null){
            throw new IllegalStateException("Executor is not set");
        }
        executor.execute(this);
    }

    /**
     * ID ожидания
     */
    protected abstract String getWaitId();

    /**
     * Процесс выполнения.
     *
     * @return результат выполнения
     * @throws Exception ошибка выполения
     */
    protected abstract T execute() throws Exception;

    /**
     * Обработка результата
     *
     * @param result результат выполнения микропроцесса
     */
    protected abstract void onResult(T result);

    /**
     * Обработка ошибки
     *
     * @param ex ошибка выполнения микропроцесса
     */
    protected abstract void onError(Exception ex);
}
