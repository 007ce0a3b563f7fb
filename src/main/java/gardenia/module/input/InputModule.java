package gardenia.module.input;

import gardenia.module.Environment;
import gardenia.module.Module;
import gardenia.module.Restorable;

/**
 * Интерфейс для всех модулей ввода. 
 * Предоставляет метод построения по переданному объекту окружения.
 */
public interface InputModule extends Restorable, Module {

    /**
     * Построение и запуск модуля.
     * 
     * @param environment объект окружения.
     */
    void start(Environment environment);
}
