package gardenia.module;

import gardenia.app.FxEnv;
import gardenia.app.id.LoggerId;
import gardenia.core.launcher.Launcher;
import gardenia.core.menu.GroupByLabelVisitor;
import gardenia.core.menu.MenuByServiceIdVisitor;
import gardenia.core.menu.MenuUtils;

import java.util.Map;
import java.util.Optional;

import javafx.application.Platform;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.dev.barcode.BarcodeListener;
import ru.softlogic.reference.adv.Banner;
import ru.softlogic.reference.menu.ButtonStatus;
import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.menu.MenuItemState;
import ru.softlogic.reference.service.ServiceType;

/**
 * Определяет модуль с кнопками
 */
public interface Module {

    /**
     * Модуль блокировки
     */
    public static final int LOCK = 0;

    /**
     * Модуль - вход в прием платежа
     */
    public static final int ENTRY = 1;

    /**
     * Общий модуль ввода реквизитов
     */
    public static final int INPUT = 2;

    /**
     * Модуль просмотра введенных реквизитов
     */
    public static final int PAYMENT = 3;

    /**
     * Модуль выдачи сдачи перед процесситнгом
     */
    public static final int PAYOUT_BEFORE_PROC = 4;

    /**
     * Общий модуль процессинга услуги
     */
    public static final int PROCESSING = 5;

    /**
     * Модуль выдачи сдачи после процесситнгом
     */
    public static final int PAYOUT_AFTER_PROC = 6;

    /**
     * Модуль где можно закончить работу
     */
    public static final int ENDING = 7;

    /**
     * Информационный модуль(в чеке не выводится)
     */
    public static final int INFO_MODULE = 8;

    /**
     * Модуль поиска услуг
     */
    public static final int SEARCH = 9;

    /**
     * Модуль экрана подключения и редактирования услуг.
     */
    public static final int REINIT = 10;

    /**
     * Модуль вывода индикации
     */
    public static final int PRESENT = 11;

    /**
     * Модуль вывода печати
     */
    public static final int PRINT = 12;

    /**
     * Модуль для тех. операций
     */
    public static final int UTILITY = 13;

    /**
     * Модуль, обрабватывающий загрузку шаблона
     */
    public static final int PAYTPL_LOAD = 14;

    /**
     * Модуль, обрабатывающий сохранение шаблона
     */
    public static final int PAYTPL_SAVE = 15;

    /**
     * Возвращает тип модуля
     *
     * @return тип модуля
     */
    public int getType();

    /**
     * Возвращает время до перехода в начальное состояние в секундах
     *
     * @return таймаут
     */
    public int getInactivityTimeout();

    /**
     * Способ отмены выполнения модуля.
     *
     * @param intent намерение, которое нужно выполнить
     */
    public void cancel(Intent intent);

    /**
     * Обработка нажатия на баннер в модуле
     *
     * @param banner нажатый баннер
     */
    public default void onBannerClicked(Banner banner) {
        Logger log = LoggerId.PAY;
        // A service id takes precedence: when both a service id and a label are set, the label is
        // ignored.
        if (banner != null && banner.getIdReferService() != null) {
            log.info("Requested redirect to service: " + banner.getIdReferService());

            // Поиск сервиса с таким же идентификатором
            MenuByServiceIdVisitor mbsiv = new MenuByServiceIdVisitor(banner.getIdReferService());
            MenuUtils.processMenu(mbsiv);

            MenuItem mi = mbsiv.getMenuItem();
            if (mi != null) {
                // A missing state is treated as available. Only Blocked or Hidden buttons stop the
                // redirect.
                MenuItemState mis = MenuUtils.getState(mi);
                if (mis != null && (mis.getButtonStatus() == ButtonStatus.Blocked || mis.getButtonStatus() == ButtonStatus.Hidden)) {
                    log.info("MenuItem with id " + banner.getIdReferService() + " is not available. Skip redirect");
                    return;
                }
                log.info("Found service: " + mi.getService().getName());
                // Decided when the click happens. The default canRedirect returns false, so unless
                // a module overrides it, banner clicks only log.
                if (canRedirect()) {
                    log.info("Redirect allowed");
                    // Opening is deferred to the JavaFX thread with runLater, so the menu is
                    // changed after this handler returns.
                    Platform.runLater(() -> {
                        Launcher.open(mi);
                    });
                } else {
                    log.info("The module is not allowed to make a redirect");
                }

            } else {
                log.info("MenuItem with id " + banner.getIdReferService() + " not founded. Skip redirect");
            }
        } else if (banner != null && banner.getLabel() != null) {
            log.info("Requested redirect to label: " + banner.getLabel());

            // Поиск группы с такой же меткой
            GroupByLabelVisitor gblv = new GroupByLabelVisitor(banner.getLabel());
            MenuUtils.processMenu(gblv);

            ServiceType st = gblv.getServiceType();
            if (st != null) {
                // Groups whose name starts with "#", hidden groups and blocked groups are never
                // opened from a banner.
                if (!st.getName().startsWith("#") && !st.isHidden() && !st.getBlocked()) {
                    log.info("Found group: " + st.getName());
                    if (canRedirect()) {
                        log.info("Redirect allowed");
                        Platform.runLater(() -> {
                            FxEnv.getMenuEngine().onGroup(st, 0);
                        });
                    } else {
                        log.info("The module is not allowed to make a redirect");
                    }
                } else {
                    log.info("Group with label " + banner.getLabel() + " is not available. Skip redirect");
                }
            } else {
                log.info("Group with label " + banner.getLabel() + " not founded. Skip redirect");
            }
        } else {
            // Also reached for a null banner.
            log.info("Refer service or group is not set");
        }
    }

    /**
     * Возвращает признак возможности перехода на другую услугу
     *
     * @return признак возможности перехода на другую услугу
     */
    public default boolean canRedirect() {
        // Modules that allow banner redirects must override this to return true.
        LoggerId.PAY.info("Request for permission to redirect. The default implementation: return false");
        return false;
    }

    /**
     * Возвращает данные для модуля
     *
     * @return данные
     */
    default public Optional<Map<String, Object>> getModuleData() {
        // By default a module exposes no data. An empty Optional is returned, never null.
        return Optional.empty();
    }

    /**
     * Возвращает слушатель для сканера штрихкодов
     *
     * @return возвращает слушатель для сканера штрихкодов
     */
    public BarcodeListener getBarcodeScannerListener();
}
