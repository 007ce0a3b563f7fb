package gardenia.module;

import gardenia.app.id.LoggerId;
import gardenia.msg.Messages;
import gardenia.session.Session;

import java.util.HashSet;
import java.util.Set;

/**
 *
 * Хранилище текущего модуля
 *
 */
public class ModuleStore {

    private static Module module;

    private static final Set<ModuleTypeListener> listeners = new HashSet<>();

    /**
     * Возвращает текущий модуль
     *
     * @return текущий модуль
     */
    public static Module getModule() {
        return module;
    }

    /**
     * Устанавливает текущий модуль и оповещает слушателей
     *
     * @param module модуль для обработки
     * @throws NullPointerException если модуль не установлен
     */
    public static void setModule(Module module) {
        // Null is rejected so that the current module is never cleared once set.
        if (module == null) {
            throw new NullPointerException("Module is not set");
        }
        // Logged only when the module type changes, but listeners below are notified on every
        // call, even for the same type.
        if (ModuleStore.module == null || ModuleStore.module.getType() != module.getType()) {
            LoggerId.PAY.info("***** Open module: " + Messages.getModuleType(module.getType()));
        }
        ModuleStore.module = module;
        Session.setCurrentModule(module.getType());
        // Listeners are kept in a HashSet, so the notification order is not defined and a listener
        // added twice is notified once.
        for (ModuleTypeListener listener : listeners) {
            listener.onChange(module.getType());
        }
    }

    /**
     * Добавление слушателя
     *
     * @param listener слушатель
     */
    public static void addListener(ModuleTypeListener listener) {
        if (listener != null) {
            listeners.add(listener);
            // A newly added listener immediately receives the current type, so it does not have to
            // wait for the next change.
            if (module != null) {
                listener.onChange(module.getType());
            }
        }
    }
}
