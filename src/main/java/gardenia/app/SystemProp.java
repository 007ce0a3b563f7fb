/*
 * Reads terminal settings from JVM system properties, trimming each value and applying defaults.
 * Most flags compare text with "true" or "false" ignoring case, so any other text falls on the
 * non-matching side of the expression. Integer settings go through getCachedIntValue: parsed once,
 * clamped to a range and remembered per key, so a later change to the system property does not
 * change what those getters return. String and flag getters read the property afresh on each call.
 */
package gardenia.app;

import java.util.HashMap;
import java.util.Map;

public class SystemProp {
    /**
     * Parsed and clamped integers keyed by property name, touched only inside the synchronized
     * getCachedIntValue.
     */
    private static final Map<String, Integer> intValues = new HashMap<>();

    private SystemProp() {
    }

    /** Включено ли обновление. */
    public static final boolean isUpdaterEnable() {
        // Updater stays on unless the value is "true" ignoring case; an absent or other value
        // keeps it on.
        return !("true".equalsIgnoreCase(getProperty("no-update")));
    }

    /** Включена ли передача исходящих сообщений. */
    public static final boolean isQueueAgentEnable() {
        return !("true".equalsIgnoreCase(getProperty("no-send")));
    }

    public static final boolean isWindowDecorated() {
        // Case-sensitive, unlike most flags: "decorated" gives false.
        return "DECORATED".equals(getProperty("stage.style"));
    }

    public static final boolean isUseLocaleSearcher() {
        return "locale".equals(getProperty("provider.search"));
    }

    // RUB
    public static final String getDefaultCurrency() {
        return getProperty("currency", "RUB");
    }

    public static final String getLockScreenPassword() {
        return getProperty("password", "1234");
    }

    /** Пароль хранилища ключей очереди; без него хранилище читается без проверки целостности. */
    public static final String getKeystorePassword() {
        return getProperty("keystore.password");
    }

    public static final String getDateTimeFormat() {
        return getProperty("datetime.format");
    }

    public static final int getMenuEmptyClickCount() {
        // Default 100, clamped to 50..500: "20" gives 50 and "abc" gives 100.
        return getCachedIntValue("menu.click.count", 100, 50, 500);
    }

    public static final int getScheduleReboot() {
        return getCachedIntValue("schedule.reboot", 1, 1, 30);
    }

    public static final int getCmdLaucherDelay() {
        return getCachedIntValue("cmdlaucher.delay", 180, 10, 360);
    }

    public static final int getUpdateFreq() {
        // Default 180, clamped to 3..180: "600" gives 180.
        return getCachedIntValue("update.freq", 180, 3, 180);
    }

    public static final boolean isAddButtonsToMax() {
        return "true".equalsIgnoreCase(getProperty("menu.hotarea.addtomax", "true"));
    }

    public static final boolean isConfirmAfterVerify() {
        return "true".equalsIgnoreCase(getProperty("confirmVerify", "true"));
    }

    public static final boolean isRemoveIncorrectService() {
        return "true".equalsIgnoreCase(getProperty("menu.hideIncorrect", "false"));
    }

    public static final boolean isChangeMobileUseMenuComm() {
        return "true".equalsIgnoreCase(getProperty("Module.reinit.change.modile.use-menu-comm", "false"));
    }

    public static final boolean isHotKeyRotate() {
        return "true".equalsIgnoreCase(getProperty("hotkey.rotate", "false"));
    }

    /** Оплата по шаблону. */
    public static final int getPayTplProviderId() {
        // min is -1, so the lower bound is skipped and negatives pass unchanged, while values
        // above Short.MAX_VALUE are cut to it.
        return getCachedIntValue("paytpl.provider.id", -1, -1, Short.MAX_VALUE);
    }

    /** Услуга жалобы */
    public static final int getComplaintServiceId() {
        return getCachedIntValue("service.complaint.id", -1, -1, Short.MAX_VALUE);
    }

    /** Услуга сообщения о неисправности */
    public static final int getFaultServiceId() {
        return getCachedIntValue("service.fault.id", -1, -1, Short.MAX_VALUE);
    }

    public static final short getAddServiceId() {
        return (short) getCachedIntValue("service.addsrv.id", -1, -1, Short.MAX_VALUE);
    }

    public static final boolean isAutoCollection() {
        // Auto collection stays on unless the value is "false" ignoring case.
        return !("false".equalsIgnoreCase(getProperty("collection.auto", "true")));
    }

    public static final String getPreferredDenomination() {
        return getProperty("store.preferred.denomination");
    }

    public static final String getPreferredDenominationCount() {
        return getProperty("store.preferred.count");
    }

    /**
     * The first call for a key parses and stores; later calls reuse the stored value even if
     * passed a different default or range.
     */
    private static synchronized int getCachedIntValue(String key, int def, int min, int max) {
        Integer val = intValues.get(key);
        if (val == null) {
            val = getIntValue(key, def, min, max);
            intValues.put(key, val);
        }
        return val.intValue();
    }

    private static int getIntValue(String key, int def, int min, int max) {
        int val;
        try {
            // An unset property parses the default's text, so def is what reaches checkRange; a
            // non-numeric value also falls back to def.
            val = Integer.parseInt(getProperty(key, Integer.toString(def)));
        }
        catch (NumberFormatException ex) {
            val = def;
        }

        return checkRange(val, min, max);
    }

    // non-positive bounds are not checked
    private static int checkRange(final int val, final int min, final int max) {
        // With min 50 and max 500, 20 becomes 50, 900 becomes 500 and 120 stays 120.
        if (min > 0 && val < min)
            return min;

        if (max > 0 && val > max)
            return max;

        return val;
    }

    private static String getProperty(String key) {
        // Null when unset, which is why callers put the literal on the left of equals.
        String val = System.getProperty(key);
        return val == null ? null : val.trim();
    }

    private static String getProperty(String key, String def) {
        // An unset property yields the trimmed default.
        String val = System.getProperty(key, def);
        return val == null ? null : val.trim();
    }
}
