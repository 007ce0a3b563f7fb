package gardenia.module;

/**
 * Менеджер таймаутов бездействия модулей. Текущий экземпляр задается при запуске приложения.
 */
public abstract class TimeoutManager {

    /**
     * До вызова setInstance используются значения по умолчанию.
     */
    private static TimeoutManager instance = new StaticTimeoutManager();

    public static TimeoutManager getInstance() {
        return instance;
    }

    public static void setInstance(TimeoutManager instance) {
        TimeoutManager.instance = instance;
    }

    /**
     * Возвращает таймаут бездействия для модуля
     *
     * @param moduleType тип модуля (константы Module)
     * @return таймаут в секундах, -1 - без таймаута
     */
    public abstract int getTimeout(int moduleType);
}
