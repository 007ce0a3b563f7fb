/*
 * Resolves an environment attribute code to an InputElement. The code is first mapped to an alias
 * from alias.properties and titled through Messages. Its value comes from rendering "$alias" as a
 * template against the current service, point and dealer. It returns null when the code is null,
 * no title exists, or the template stays unrendered. The alias map and the data map are static and
 * shared between calls.
 */
package gardenia.module.input.adv.attribute;

import gardenia.session.Session;
import gardenia.session.TemplateProcessor;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import ru.softlogic.input.model.InputElement;
import ru.softlogic.reference.References;

public final class EnvAttributeProcessor {

    private static final String POINT = "point";
    private static final String SERVICE = "service";
    private static final String DEALER = "dealer";

    /**
     * Loaded once on first use; if reading the file throws IOException it stays empty, and every
     * code then acts as its own alias.
     */
    private static Map<String, String> aliasMap;
    private static Map<String, Object> data;

    public static InputElement getValue(String code) {
        if (code != null) {
            // Codes not listed in alias.properties are used unchanged as their own alias.
            String alias = getAliasMap().getOrDefault(code, code);
            return getValue(code, alias, buildDataMap());
        }
        return null;
    }

    private static InputElement getValue(String code, String alias, Map<String, Object> data) {
        // Messages.get returns null when the alias has no bundle entry, which makes the whole
        // lookup return null; an empty entry falls back to the code as the title.
        String title = Messages.get(alias, code);
        if (title != null) {
            String velocityCode = "$" + alias;
            String value = TemplateProcessor.processText(velocityCode, data, null);
            // Output equal to the input, for example "$point" staying "$point", is treated as
            // unresolved, so no element is made.
            if (!velocityCode.equals(value)) {
                return new InputElement(code, title, value);
            }
        }
        return null;
    }

    private static Map<String, Object> buildDataMap() {
        // Created once but refilled on every call, so the template always sees the current session
        // service and the current point and dealer references.
        if (data == null) {
            data = new HashMap<>();
        }

        data.put(SERVICE, Session.getService());
        data.put(POINT, References.getPoint());
        data.put(DEALER, References.getDealer());
        return data;
    }

    private static Map<String, String> getAliasMap() {
        if (aliasMap == null) {
            Map<String, String> tmpMap = new HashMap<>();
            try {
                Properties prop = new Properties();
                try (InputStream in = EnvAttributeProcessor.class.getResourceAsStream("alias.properties")) {
                    prop.load(in);
                }
                prop.entrySet()
                        .stream()
                        .forEach(entry -> tmpMap.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue())));
            } catch (IOException e) {
            }
            aliasMap = tmpMap;
        }
        return aliasMap;
    }

}
