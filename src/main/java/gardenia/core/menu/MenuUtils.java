package gardenia.core.menu;

import gardenia.app.FxEnv;
import gardenia.app.SystemProp;
import gardenia.module.card.CardModuleHandler;
import gardenia.session.Session;
import gardenia.session.TemplateProcessor;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.IOUtils;

import plfx.GuiNotifier;
import plfx.util.Locator;

import ru.softlogic.reference.References;
import ru.softlogic.reference.menu.Menu;
import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.menu.MenuItemState;
import ru.softlogic.reference.service.Service;
import ru.softlogic.reference.service.ServiceType;
import ru.softlogic.service.comission.Commission;
import ru.softlogic.system.util.FileUtil;

public class MenuUtils {

    /**
     * Возвращает состояние MenuItem. Результат получаем от References
     * методом getMenuItemStates(). Если MenuItem или его услуга отсутствуют,
     * возвращается MenuItemState.HIDDEN
     *
     * @param menuItem
     * @return
     */
    public static MenuItemState getState(MenuItem menuItem) {
        // State is keyed by service id, so items sharing a service also share state.
        if (menuItem != null && menuItem.getService() != null) {
            return getState(menuItem.getService().getId());
        }
        return MenuItemState.HIDDEN;
    }

    /**
     * Читаем состояние услуги из справочника References -
     * References.getMenuItemStates(). Если ничего не нашли, то просто выдаем
     * MenuItemState.DEFAULT
     *
     * @param serviceId
     * @return
     */
    public static MenuItemState getState(short serviceId) {
        final Map<Short, MenuItemState> map = References.getMenuItemStates();
        if (map != null) {
            return map.getOrDefault(serviceId, MenuItemState.DEFAULT);
        }
        return MenuItemState.DEFAULT;
    }

    /**
     * Возвращает группу сервисов, в которую входит menuItem
     *
     * @param menuItem
     * @return
     */
    public static ServiceType getServiceType(MenuItem menuItem) {
        if (menuItem == null) return null;
        GroupByMenuItemVisitor gbmiv = new GroupByMenuItemVisitor(menuItem);
        MenuUtils.processMenu(gbmiv);
        return gbmiv.getServiceType();
    }

    /**
     * Обходит все услуги и группы в меню. Если onEnd() визитора вернул true,
     * обход выполняется еще раз
     *
     * @param mv
     */
    public static void processMenu(MenuVisitor mv) {
        // With no menu nothing is visited and onEnd is never called.
        Menu m = References.getMenu();
        if (m != null) {
            _processMenu(m.getTypes(), mv);
            // onEnd is asked only once, so at most two passes are made even if it returns true
            // again.
            if (mv.onEnd()) {
                _processMenu(m.getTypes(), mv);
            }
        }
    }

    private static boolean _processMenu(ServiceType[] types, MenuVisitor mv) {
        // Null or empty levels count as finished, so the caller goes on with sibling groups.
        if (types == null || types.length == 0) return true;
        for (ServiceType st : types) {
            // Order is the group filter, then onGroup, then the group's own items, then its
            // subgroups. A rejected group skips its whole subtree.
            if (mv.processGroup(st)) {
                if (!mv.onGroup(st)) return false;
                if (st.getMenuItems() != null) {
                    for (MenuItem menuItem : st.getMenuItems()) {
                        // With this property set, items whose service cannot be paid are never
                        // passed to any visitor.
                        if (SystemProp.isRemoveIncorrectService() && !currencySupport(menuItem.getService())){
                            continue;
                        }
                        if (!mv.onMenuItem(menuItem)) {
                            // A false from any depth is passed up, so the whole walk stops and not
                            // just this level.
                            return false;
                        }
                    }
                }
                if (!_processMenu(st.getTypes(), mv)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * По услуге можно работать: оплата картой при готовом картовом модуле
     * или валюта поддерживается кассой
     * @param service
     * @return 
     */
    public static boolean currencySupport(Service service){
        String inCurrency = service.getInCurrency();
        int schemaFlags = service.getPaymentSchemaFlags();
        // A card-source service counts only if the card module exists, is initialised and is
        // ready. Otherwise the cash manager decides by the input currency.
        boolean isCardSource = (schemaFlags & 4) != 0;
        CardModuleHandler cardHandler = FxEnv.getCardModuleHandler();
        boolean isCMReady = cardHandler != null && cardHandler.isInit() && cardHandler.isReady();
        return (isCardSource && isCMReady) || FxEnv.getCashManager().currencySupport(inCurrency);
    }

    /**
     * Возвращает текст комиссии, сформированный по шаблону.
     *
     * @param c Интересующая комиссия
     * @return Текст в виде строки или null
     */
    public static String getCommissionValue(Commission c) {
        return getCommissionValue(c, "tag_simple{0}.vm");
    }

    public static String getCommissionValue(Commission c, String simpleTplPath) {
        if (c == null) return null;

        Locale loc = Session.getLocale();
        Map<String, Object> data = Session.getData();
        // The commission stays in the session data under "commission" after the call.
        data.put("commission", c);

        // The skin template is tried first, then the built-in one.
        InputStream simple = Locator.getInputStream("/gui/skin/{name}/i18n/comm//" + simpleTplPath, loc);
        if (simple == null) {
            simple = Locator.getInputStream("/plfx/i18n/comm/" + simpleTplPath, loc);
        }

        try {
            return TemplateProcessor.processText(IOUtils.toString(simple, "UTF-8"), data, simpleTplPath);
        } catch (Exception ex) {
            GuiNotifier.notifyProblemOnce("Commission template " + "tag_simple.vm" + " not found, " + ex.getMessage());
        } finally {
            IOUtils.closeQuietly(simple);
        }
        return null;
    }

    public static Map<String, String> getTagPaths(MenuItem mi) {
        if (mi == null) return null;

        String ft = ".png";
        Service s = mi.getService();
        String miP = mi.getServiceMaskFilename();
        String srvP = s == null ? null : s.getServiceMaskFilename();
        // usm lets the service image take priority over the menu item image in processTagPath.
        boolean usm = s == null ? false : s.isFlagExist(134217728L);

        Map<String, String> tags = new HashMap<>();
        // Five sizes are looked up. The "default" key uses the name without a size suffix.
        processTagPath(miP + "_XS" + ft, srvP + "_XS" + ft, usm, tags, "_XS");
        processTagPath(miP + "_S" + ft, srvP + "_S" + ft, usm, tags, "_S");
        processTagPath(miP + ft, srvP + ft, usm, tags, "default");
        processTagPath(miP + "_L" + ft, srvP + "_L" + ft, usm, tags, "_L");
        processTagPath(miP + "_XL" + ft, srvP + "_XL" + ft, usm, tags, "_XL");

        // Returns null rather than an empty map when no size resolved.
        if (tags.isEmpty()) return null;
        return tags;
    }

    /**
     * Ищет, войдет ли в итоге на интерфейс файл с корректной tag-иконкой
     *
     * @param miP путь к тэгам меню
     * @param srvP путь к тэгам услуги
     * @param usm использовать сервисную метку?
     * @param tags сюда попадает валидный путь к итоговому файлу
     * @param key ключ для tags
     */
    private static void processTagPath(String miP, String srvP, boolean usm, Map<String, String> tags, String key) {
        URL url;
        boolean miTagFileExist = false;
        boolean srvTagFileExist = false;

        if (miP != null && !miP.isEmpty()) {
            url = Locator.getUrl("/gui/skin/{name}/img/" + miP, false);
            miTagFileExist = url != null && FileUtil.checkFileExists(url.getPath());
        }
        if (srvP != null && !srvP.isEmpty()) {
            url = Locator.getUrl("/gui/skin/{name}/img/" + srvP, false);
            srvTagFileExist = url != null && FileUtil.checkFileExists(url.getPath());
        }

        //ищем, войдет ли в итоге на интерфейс файл с корректной tag-иконкой
        String res = null;          //путь к итоговому файлу
        // For example, if both files exist the result is miP unless usm is set. If only the
        // service file exists it is srvP, and if only the menu item file exists it is miP.
        if (srvTagFileExist && (usm || !miTagFileExist)) {       //флаг стоит или tag-иконка menuItem отсутствует
            res = srvP;
        }
        if (res == null && miTagFileExist) {
            res = miP;
        }
        if (res != null && !res.isEmpty()) {
            tags.put(key, res);
        }
    }

}
