package gardenia.module.entry.lock;

import gardenia.module.Module;

/**
 * Интерфейс для модуля
 * блокировки (запрос пин-кода)
 */
public interface LockModule extends Module {

    void start();
}
