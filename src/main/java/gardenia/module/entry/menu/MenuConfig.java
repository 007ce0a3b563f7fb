package gardenia.module.entry.menu;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import ru.softlogic.reference.References;
import ru.softlogic.reference.service.ServiceType;
import ru.softlogic.system.util.PathUtils;

/**
 * Вспомогательный класс для построателя меню, позволяет определить тип слоя и т. д.
 */
class MenuConfig {
    private static final String GROUP = "group";
    private static final String SERVICE = "service";

    private static final int ROOT = 0;

    private static Properties properties;

    private MenuConfig() {
    }

    /**
     * Получение кода слоя
     *
     * @param st   группа услуг
     * @param deep уровень глубины
     * @return код слоя
     */
    public static String getLayerCode(ServiceType st, int deep) {
        if (st.getScreenType() != null) {
            return st.getScreenType().getCode();
        }
        if (deep == ROOT && References.getMenu() != null
                && References.getMenu().getScreenType() != null
                && References.getMenu().getScreenType().getCode() != null
                && !References.getMenu().getScreenType().getCode().isEmpty()) {
            return References.getMenu().getScreenType().getCode();
        }
        return getConfuguredLayerCode(deep);
    }

    /**
     * Возвращает код слоя по умолчанию из конфигурации в зависимости от глубины
     * @param deep глубина
     * @return код слоя
     */
    public static String getConfuguredLayerCode(int deep) {
        loadProperties();
        switch (deep) {
            case 0:
                return properties.getProperty("layer.face", GROUP);
            case 1:
                return properties.getProperty("layer.group", SERVICE);
            default:
                return properties.getProperty("layer.group2x", SERVICE);
        }
    }

    /**
     * Возвращает код слоя по умолчанию в зависимости от глубины (без применения конфигурации)
     * @param deep глубина
     * @return код слоя
     */
    public static String getDefaultLayerCode(int deep) {
        return deep == 0 ? GROUP : SERVICE;
    }

    /** Синхронизированная загрузка настроечных параметров меню */
    private static synchronized void loadProperties() {
        if (properties == null) {
            properties = new Properties();
            try (InputStream is = new FileInputStream(PathUtils.getPath("/res/module/menu/menu.properties"))) {
                properties.load(is);
            } catch (IOException ex) {
                // при ошибке чтения используются значения по умолчанию
            }
        }
    }
}
