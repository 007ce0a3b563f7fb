/*
 * Turns numeric codes from the rest of the program into display text from the messages bundle that
 * sits in this class's package. Each getter builds a key from a prefix and the code, such as
 * module.3 or cause.7, and looks it up through get, so a missing entry shows the key itself
 * instead of failing.
 */
package gardenia.msg;

import gardenia.core.reboot.RebootAction;
import gardenia.module.Module;

import java.util.ResourceBundle;

public class Messages {

    /**
     * Loaded once when the class initializes, for the default locale; if getBundle cannot find the
     * bundle, the class fails to initialize.
     */
    private static final ResourceBundle bundle = ResourceBundle.getBundle(Messages.class.getPackage().getName() + ".messages");

    /**
     * Gives one label per set bit of the lower 16 bits, in ascending bit order and joined by
     * commas. Example: 0x05 yields the labels for 0x01 and 0x04.
     */
    public static String getChangeFlags(int flags) {
        if (flags == 0)
            return "PIN*";
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            int flag = 1 << i;
            if ((flags & flag) > 0)
                res.append(res.length() == 0 ? "" : ", ").append(getChangeFlag(flag));
        }
        return res.toString();
    }

    public static String getChangeFlag(int flag) {
        // The format pads to at least two hex digits, so bit 0x100 yields the key
        // change.flag.0x100.
        String key = "change.flag." + String.format("0x%02x", flag);
        try {
            return bundle.getString(key);
        } catch (Exception ex) {
            return key;
        }
    }

    public static String getModuleType(int id) {
        return get("module." + id);
    }

    public static String getUtilityModuleType(int type) {
        return get("utility." + type);
    }

    public static String getModuleType(Module module) {
        if (module == null)
            return "-";
        return getModuleType(module.getType());
    }

    public static String get(String id) {
        try {
            return bundle.getString(id);
        } catch (Exception ex) {
            return id;
        }
    }

    public static String getPaybackType(int type) {
        return get("payback." + type);
    }

    public static String getPaymentType(int type) {
        return get("payment." + type);
    }

    public static String getActionName(int actionId) {
        return get("action." + actionId);
    }

    public static String getCauseName(int causeId) {
        return get("cause." + causeId);
    }

    /**
     * A null action throws with a message; otherwise the result is the action label, an arrow and
     * the cause label.
     */
    public static String getReboot(RebootAction ra) {
        if (ra == null)
            throw new NullPointerException("Reboot action is not set");
        return getActionName(ra.getAction()) + "->" + getCauseName(ra.getCause());
    }

}
