package gardenia.module;

import gardenia.module.input.ModuleCreateException;

import java.util.Locale;

import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.service.Service;

/**
 * Создает объект окружения
 *
 */
public class EnvironmentFactory {

    /**
     * Eagerly created single instance; it holds no state.
     */
    private static final EnvironmentFactory instance = new EnvironmentFactory();

    public static EnvironmentFactory getInstance() {
        return instance;
    }

    /**
     * Создает объект окружения(набор модулей, хранилище обработчиков и др.)
     *
     * @param menuItem выбранная менюшка
     * @param locale   текущая локаль
     * @return укомплектованное окружение
     * @throws ModuleCreateException при ошибке создания окружения
     */
    public Environment create(MenuItem menuItem, Locale locale) throws ModuleCreateException {
        // Taken outside the try because the rethrown error names the service by name and id.
        Service s = menuItem.getService();
        try {
            Environment env = new Environment();
            env.setModules(PaymentModulesFactory.createModules(s));
            // Each environment gets its own new, empty Pack.
            Pack pack = new Pack();
            env.setPack(pack);
            return env;
        } catch (ModuleCreateException ex) {
            throw new ModuleCreateException("Can't create modules for " + s.getName() + "," + s.getId(), ex);
        }
    }
}
