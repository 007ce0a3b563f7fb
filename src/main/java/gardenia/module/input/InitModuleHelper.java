package gardenia.module.input;

import gardenia.module.Environment;
import gardenia.module.Restorable;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import plfx.screen.ScreenInit;

import ru.softlogic.input.model.ModelEnvironment;
import ru.softlogic.input.model.form.Form;
import ru.softlogic.input.model.screen.ButtonInit;
import ru.softlogic.input.model.screen.description.ScreenDescription;
import ru.softlogic.input.model.screen.description.SumScreenDescription;
import ru.softlogic.parser.ParseException;
import ru.softlogic.parser.uni.Parser;
import ru.softlogic.reference.service.Service;
import ru.softlogic.service.comission.Commission;
import ru.softlogic.system.util.PathUtils;

/**
 * Вспомогательный класс для инициализации модулей ввода.
 */
public class InitModuleHelper {

    private InitModuleHelper() {
    }

    /**
     * Проверка не нулевых данных окружения и родителя.
     *
     * @param environment окружение.
     * @param parent родитель.
     * @throws ModuleInitException при наличии нулевых значений.
     */
    public static void check(Environment environment, Restorable parent) throws ModuleInitException {
        // Only null checks; neither object is inspected further.
        if (environment == null) {
            throw new ModuleInitException("Enviroment is not set");
        }
        if (parent == null) {
            throw new ModuleInitException("Parent is not set");
        }
    }

    /**
     * Возвращает пустой объект данных с валютой "CUR".
     *
     * @return объект данных.
     */
    public static ScreenInit createScreenInit() {
        // Each call gets its own empty HashMap, with currency "CUR".
        return new ScreenInit(new ModelEnvironment(new HashMap<>(), "CUR", 1d, null));
    }

    /**
     * Построяет инициализатор экрана из данных.
     *
     * @param data данные.
     * @return объект данных.
     */
    public static ScreenInit buildScreenInit(
            Environment environment, Map<String, Object> data) {
        // Currency is null here, unlike createScreenInit.
        ScreenInit si = new ScreenInit(new ModelEnvironment(data, null, 1d, null));
        return si;
    }

    /**
     * Построяет инициализатор экрана из данных.
     *
     * @param data данные.
     * @return объект данных.
     */
    public static ScreenInit buildScreenInit(Environment environment, Map<String,
            Object> data, Service service, Commission commission) {
        ScreenInit si = new ScreenInit(new ModelEnvironment(data, null, 1d, null));
        return si;
    }

    /**
     * Создает описатель экрана с информацией о кнопках.
     *
     * @return описатель экрана.
     */
    public static SumScreenDescription createSumScreenDescription() {
        // A new map on each call, every ButtonInit built with null: prev, exit and next plus cbc.
        SumScreenDescription sd = new SumScreenDescription();
        Map<String, ButtonInit> buttons = new HashMap<>();
        buttons.put("prev", new ButtonInit(null));
        buttons.put("exit", new ButtonInit(null));
        buttons.put("next", new ButtonInit(null));
        buttons.put("cbc", new ButtonInit(null));
        sd.setButtons(buttons);
        return sd;
    }

    /**
     * Создает Map с информацией о кнопках.
     *
     * @return кнопки.
     */
    public static Map<String, ButtonInit> createKeyMap() {
        // The key maps differ only in their extra key: createBarcodeKeyMap adds skip,
        // createEditKeyMap adds edit.
        Map<String, ButtonInit> buttons = new HashMap<>();
        buttons.put("prev", new ButtonInit(null));
        buttons.put("exit", new ButtonInit(null));
        buttons.put("next", new ButtonInit(null));
        return buttons;
    }
    
    /**
     * Создает Map с информацией о кнопках.
     *
     * @return кнопки.
     */
    public static Map<String, ButtonInit> createBarcodeKeyMap() {
        Map<String, ButtonInit> buttons = new HashMap<>();
        buttons.put("prev", new ButtonInit(null));
        buttons.put("exit", new ButtonInit(null));
        buttons.put("next", new ButtonInit(null));
        buttons.put("skip", new ButtonInit(null));    
        return buttons;
    }
    
    /**
     * Создает Map с информацией о кнопках.
     *
     * @return кнопки.
     */
    public static Map<String, ButtonInit> createEditKeyMap() {
        Map<String, ButtonInit> buttons = new HashMap<>();
        buttons.put("prev", new ButtonInit(null));
        buttons.put("exit", new ButtonInit(null));
        buttons.put("next", new ButtonInit(null));
        buttons.put("edit", new ButtonInit(null)); 
        return buttons;
    }    
    
    /**
     * Чтение настроечных свойств модуля.
     * 
     * @param moduleId id модуля.
     * @return свойства.
     */
    public static Properties readModuleOptions(String moduleId) {
        Properties props = new Properties();
        // Reads /res/module/<moduleId>/module.properties. A missing or unreadable file gives empty
        // properties, not an error.
        try (FileInputStream fis = new FileInputStream(
                PathUtils.getFilePath("/res/module/" + moduleId + "/module.properties"))) {
            props.load(fis);
        } catch (IOException ex) {
        }
        return props;
    }

    /**
     * Чтение формы последовательности экранов модуля.
     * 
     * @param moduleId id модуля.
     * @param locale локализация.
     * @param screenCount ожидаемое количество экранов в форме.
     * @return последовательность экранов.
     * @throws ParseException ошибка разбора формы.
     */
    public static Form readForm(String moduleId, Locale locale, int screenCount) throws ParseException {
        // The screen count must match exactly, or a ParseException is thrown; readScreenDesc, for
        // example, asks for exactly 1.
        Form form = Parser.getForm(PathUtils.getFilePath("/res/module/" + moduleId + "/form.xml"),
                (short) 0, PathUtils.getFilePath("/res/module/input/ds/"));
        if (form.getScreenSequence().getScreens().size() != screenCount) {
            throw new ParseException("Wrong number of screens");
        }
        return form;
    }
    
    /**
     * Чтение описателя экрана модуля.
     * 
     * @param moduleId id модуля.
     * @param locale локализация.
     * @param fieldCount ожидаемое количество полей в форме.
     * @return описателя экрана.
     * @throws ParseException ошибка разбора формы.
     */    
    public static ScreenDescription readScreenDesc(
            String moduleId, Locale locale, int fieldCount) throws ParseException {
        // Requires a form with exactly one screen, holding exactly fieldCount fields.
        Form form = readForm(moduleId, locale, 1);
        ScreenDescription sd = form.getScreenSequence().getScreens().get(0);
        if (sd.getSequence().getFields().size() != fieldCount) {
            throw new ParseException("Wrong number of fields");
        }
        return sd;
    }
}
