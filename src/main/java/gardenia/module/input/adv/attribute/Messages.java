/*
 * Reads localized strings from the "messages" bundle in this package. The bundle is built lazily
 * for the session locale on the first lookup. A missing key gives null, and an empty value gives
 * the caller's default.
 */
package gardenia.module.input.adv.attribute;

import gardenia.session.Session;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

final class Messages {

    private static Locale locale;
    private static ResourceBundle bundle;

    private static synchronized void createBundle(Locale locale) {
        if (locale == null) {
            locale = Locale.getDefault();
        }
        // The bundle is reloaded only when the locale changes. Since get calls this only while
        // bundle is null, the locale chosen on the first lookup stays in use afterward.
        if (!locale.equals(Messages.locale)) {
            Messages.locale = locale;
            bundle = ResourceBundle.getBundle(Messages.class.getPackage().getName() + ".messages", locale);
        }
    }

    public static String get(String id, String def) {
        try {
            if (bundle == null) {
                createBundle(Session.getLocale());
            }
            String value = bundle.getString(id);
            return value.isEmpty() ? def : value;
        } catch (MissingResourceException ex) {
            return null;
        }
    }

}
