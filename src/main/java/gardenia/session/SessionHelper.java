/*
 * Writes session diagnostics to the debug logger: the session data map, and arrays of cash units
 * or unit groups. printContent prints the names in keys first, in fixed order, then every other
 * entry. Entries named in bkeys are never printed.
 */
package gardenia.session;

import gardenia.app.id.LoggerId;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.log4j.Logger;

import ru.softlogic.cash.unit.CashUnit;
import ru.softlogic.cash.unit.CashUnitGroup;

class SessionHelper {

    private static final Logger log = LoggerId.DEBUG;
    private static final Logger logP = LoggerId.PAY;

    /**
     * Printed first, in list order, whether present or not; an absent key prints as null.
     */
    private static final List<String> keys;

    static {
        keys = new LinkedList<>();
        keys.add("terminal_state");
        keys.add("terminal_version");
        keys.add("java_version");
        keys.add("javafx_version");
        keys.add("dealer");
        keys.add("point");
        keys.add("ps");
        keys.add("menuitem");
        keys.add("st");
        keys.add("stl");
        keys.add("service");
        keys.add("service_lang");
        keys.add("commission");
        keys.add("operator");
        keys.add("provider");
    }

    /**
     * Keys left out of the data dump entirely.
     */
    private static final List<String> bkeys;

    static {
        bkeys = new LinkedList<>();
        bkeys.add("df");
        bkeys.add("df_date");
        bkeys.add("df_time");
        bkeys.add("fu");
        bkeys.add("mu");
        bkeys.add("sf");
        bkeys.add("su");
        bkeys.add("env");
        bkeys.add("pf");
        bkeys.add("decf");
        bkeys.add("string");
    }

    public static void printContent(Map<String, Object> map) {
        // When debug logging is off, the map is not walked at all.
        if (map == null || map.isEmpty() || !log.isDebugEnabled()) {
            return;
        }
        log.debug("  Data store:");
        // write keys
        for (String key : keys) {
            printObj(key, map.get(key));
        }
        // write other
        for (Entry<String, Object> e : map.entrySet()) {
            if (!keys.contains(e.getKey()) && !bkeys.contains(e.getKey())) {
                printObj(e.getKey(), e.getValue());
            }
        }
    }

    private static void printObj(String key, Object obj) {
        if (obj != null && obj instanceof String) {
            String str = (String) obj;
            // Strings over 50 characters are cut to 50 and marked with two dots. Line breaks are
            // removed after the cut, so each entry stays on one log line and may show fewer than
            // 50 characters.
            if (str.length() > 50) {
                log.debug("    " + key + "=" + str.substring(0, 50).replace("\n", "").replace("\r", "") + "..");
            } else {
                log.debug("    " + key + "=" + str.replace("\n", "").replace("\r", ""));
            }
        } else {
            log.debug("    " + key + "=" + obj);
        }
    }

    /**
     * Logs the heading, then one indented line per unit, or a single dash for a null or empty
     * array.
     */
    public static void printUnits(String key, CashUnit[] units) {
        log.info(key);
        if (units == null || units.length <= 0) {
            log.info("    -");
        } else {
            for (CashUnit cu : units) {
                log.info("    " + cu);
            }
        }
    }

    public static void printUnits(String key, CashUnitGroup[] units) {
        log.info(key);
        if (units == null || units.length <= 0) {
            log.info("    -");
        } else {
            for (CashUnitGroup cug : units) {
                log.info("    " + cug);
            }
        }
    }

}
