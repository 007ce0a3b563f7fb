/*
 * Variant of the menu search visitor that matches service names in the session's language. When
 * the session language equals the point's default language, or "uk" if none is set, it matches the
 * main name and the alternative names. Otherwise it matches only the name from the service's entry
 * for the session language and skips alternative names. INN and id-list matching work as in the
 * parent class.
 */
package gardenia.module.utility.search;

import gardenia.session.Session;

import org.apache.commons.lang.StringUtils;

import ru.softlogic.reference.References;
import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.service.Service;

class LocaleMenuSearchProviderVisitor extends MenuSearchProviderVisitor {
    private String defaultLanguage = References.getPointOptions().getLanguage();
    private final String currentLanguage;

    public LocaleMenuSearchProviderVisitor(String input, String inputDefault) {
        super(input, inputDefault);
        if (defaultLanguage == null)
            defaultLanguage = "uk";
        currentLanguage = Session.getLocale().getLanguage();
    }

    @Override
    public boolean _onMenuItem(MenuItem mi) {
        Service service = mi.getService();
        if (!input.trim().isEmpty()) {
            String serviceINN = service.getProvider().getInn();
            if (serviceINN != null && serviceINN.toLowerCase().trim().startsWith(this.input))
                checkAndPut(innStart, mi);
            String providerINN = service.getProvider().getInn();
            if (providerINN != null && providerINN.toLowerCase().contains(this.input))
                checkAndPut(inn, mi);
            // Alternative names are searched only in the default language; one loop tries a prefix
            // match and then a substring match on each part, and stops at the first part that hits
            // either. A service therefore lands in at most one of altNameStart and altName.
            if (defaultLanguage.equals(currentLanguage)) {
                if (service.getAltName() != null) {
                    String[] split = service.getAltName().split(",");
                    for (String s : split) {
                        if (s != null && s.toLowerCase().trim().startsWith(this.input)) {
                            checkAndPut(altNameStart, mi, service.getName().trim() + " (" + s.trim() + ")");
                            break;
                        }
                        if (s != null && s.toLowerCase().contains(this.input)) {
                            checkAndPut(altName, mi, service.getName().trim() + " (" + s.trim() + ")");
                            break;
                        }
                    }
                }
            }
            // source stays null when the session language has no entry for the service, and then
            // no name match is tried.
            String source = null;
            if (defaultLanguage.equals(currentLanguage)) {
                source = service.getName();
            } else if (service.getLangs() != null && service.getLangs().get(currentLanguage) != null) {
                source = (service.getLangs().get(currentLanguage)).getName();
            }
            if (source != null) {
                if (source.toLowerCase().trim().startsWith(this.input))
                    checkAndPut(nameStart, mi);
                String s1 = source.toLowerCase().trim().replace(" ", "");
                String s2 = this.input.replace(" ", "");
                // Names more than 2 characters shorter than the input, with spaces removed, are
                // not fuzzy-matched: input "electricity" (11) against "gas" (3) is skipped.
                if (s2.length() - s1.length() <= 2) {
                    int min = Math.min(s1.length(), s2.length());
                    // Only the first min characters are compared: "gaz" against "gas" has distance
                    // 1 and matches; an id or code equal to the input also matches.
                    if (StringUtils.getLevenshteinDistance(s1.substring(0, min), s2.substring(0, min)) < 2 || s1.contains(s2) || String.valueOf(service.getId()).equals(s2) || String.valueOf(service.getCode()).equals(s2))
                        checkAndPut(name, mi);
                }
            }
        }
        if (this.inputDefault != null) {
            String[] split = this.inputDefault.split(",");
            for (String key : split)
                if (String.valueOf(service.getId()).equals(key)) {
                    checkAndPut(identificator, mi);
                    break;
                }
        }
        return true;
    }
}
