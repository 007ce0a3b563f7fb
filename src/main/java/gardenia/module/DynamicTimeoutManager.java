package gardenia.module;

import ru.softlogic.reference.References;
import ru.softlogic.reference.point.PointOptions;

/**
 * Динамический менеджер таймаутов. Использует параметры из references для menuTimeout и serviceTimeout.
 * Если в references нет, то использует дефолтное значение из StaticTimeoutManager
 */
public class DynamicTimeoutManager extends TimeoutManager {

    private final StaticTimeoutManager stm;

    public DynamicTimeoutManager() {
        this.stm = new StaticTimeoutManager();
    }

    @Override
    public int getTimeout(int moduleType) {
        PointOptions po = References.getPointOptions();
        if (po != null) {
            if (moduleType == Module.ENTRY) {
                // Bounds are exclusive: only 21 to 179 seconds are accepted for ENTRY. Any other
                // value falls back to the static default.
                if (po.getGuiMenuTimeout() > 20 && po.getGuiMenuTimeout() < 180) {
                    return po.getGuiMenuTimeout();
                }
            } else if (moduleType == Module.PAYMENT) {
                // PAYMENT accepts 61 to 179 seconds. All other module types, and a missing
                // PointOptions, always use the static defaults.
                if (po.getGuiProcessTimeout() > 60 && po.getGuiProcessTimeout() < 180) {
                    return po.getGuiProcessTimeout();
                }
            }
        }
        return stm.getTimeout(moduleType);
    }
}
