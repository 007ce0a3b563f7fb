package gardenia.core.reboot;

/**
 * Интерфейс завершения программы терминала
 */
public interface Finalizator {

    /**
     * Receives the planned action from SafeReboot as code: an ACTION_* value or an exit code of 0
     * or more.
     */
    void finalizeApp(int code);

}
