package gardenia.module.entry;

import gardenia.module.Module;
import gardenia.module.Restorable;

/**
 * Интерфейс для стартовых модулей
 */
public interface EntryModule extends Restorable, Module {

    void start();
}
