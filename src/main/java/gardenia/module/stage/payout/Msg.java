/*
 * Turns a change-type bit mask into readable labels taken from the package's messages resource
 * bundle.
 */
package gardenia.module.stage.payout;

import java.util.ResourceBundle;

public class Msg {
    
    /**
     * Loaded once at class initialisation; getBundle throws if the bundle is missing, so the class
     * then fails to load.
     */
    private static final ResourceBundle bundle =
            ResourceBundle.getBundle(Msg.class.getPackage().getName() + ".messages");
    
    public static String getChangeFlags(int flags) {
        // Zero gives PIN*; otherwise the labels of each set bit among the lowest 16 are joined
        // with commas, e.g. 0x0c gives the labels for 0x04 and 0x08.
        if (flags == 0) {
            return "PIN*";
        }
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            int flag = 1 << i;
            if ((flags & flag) > 0) {
                res.append(res.length() == 0 ? "" : ", ").append(getFlag(flag));
            }
        }
        return res.toString();
    }
    
    public static String getFlag(int flag) {
        // Keys look like flag.0x04; when the lookup fails, the key itself is returned.
        String key = "flag." + String.format("0x%02x", flag);
        try {
            return bundle.getString(key);
        }
        catch (Exception ex) {
            return key;
        }
    }
}
