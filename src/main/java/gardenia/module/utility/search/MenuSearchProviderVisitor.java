/*
 * Collects the menu items whose service matches a search string and sorts the hits into seven
 * buckets: name prefix, alt-name prefix, fuzzy name, alt-name substring, INN prefix, INN substring
 * and listed service id. Each bucket is a LinkedHashMap keyed by display text, so a later item
 * with the same key replaces the earlier one but keeps its position. getItemsFull merges the
 * buckets in that order, skips keys already seen regardless of case, and can cap the count. An
 * item is accepted only when it is not disabled on schedule and its inbound currency fits the
 * keeper.
 */
package gardenia.module.utility.search;

import gardenia.core.hdw.bvr.oper.NewKeeper2;
import gardenia.session.Session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.service.Service;
import ru.softlogic.reference.service.ServiceLang;
import ru.softlogic.reference.service.ServiceType;

class MenuSearchProviderVisitor extends SearchVisitor {
    protected final Map<String, MenuItem> nameStart = new LinkedHashMap<>();

    protected final Map<String, MenuItem> altNameStart = new LinkedHashMap<>();

    protected final Map<String, MenuItem> name = new LinkedHashMap<>();

    protected final Map<String, MenuItem> altName = new LinkedHashMap<>();

    protected final Map<String, MenuItem> innStart = new LinkedHashMap<>();

    protected final Map<String, MenuItem> inn = new LinkedHashMap<>();

    /**
     * Filled from inputDefault, a comma list of service ids, even when the text input is blank.
     */
    protected final Map<String, MenuItem> identificator = new LinkedHashMap<>();

    protected String input;

    protected String inputDefault;

    public MenuSearchProviderVisitor(String input, String inputDefault) {
        if (input == null)
            throw new NullPointerException();
        // Input is stored trimmed and lower-cased, and every match below compares against that
        // form; null input is rejected at once.
        this.input = input.trim().toLowerCase();
        if (inputDefault != null)
            this.inputDefault = inputDefault.toLowerCase().trim();
    }

    @Override
    public boolean processGroup(ServiceType st) {
        // Returns true unless the group name starts with "#" or the group is hidden; a null or
        // unnamed group returns true.
        return (st == null || st.getName() == null || (!st.getName().startsWith("#") && !st.isHidden()));
    }

    @Override
    public boolean _onMenuItem(MenuItem mi) {
        Service service = mi.getService();
        // Blank input skips all text matching, so only the id list below can add items.
        if (!input.trim().isEmpty()) {
            String serviceINN = service.getProvider().getInn();
            if (serviceINN != null && serviceINN.toLowerCase().trim().startsWith(this.input))
                checkAndPut(this.innStart, mi);
            String providerINN = service.getProvider().getInn();
            if (providerINN != null && providerINN.toLowerCase().contains(this.input))
                checkAndPut(this.inn, mi);
            // Alt names are a comma list, and only the first part with a matching prefix is used.
            // Any part with a prefix hit also contains the input, so the loop below puts the same
            // item into altName as well.
            if (service.getAltName() != null) {
                String[] split = service.getAltName().split(",");
                for (String s : split) {
                    if (s != null && s.toLowerCase().trim().startsWith(this.input)) {
                        checkAndPut(this.altNameStart, mi, service.getName().trim() + " (" + s.trim() + ")");
                        break;
                    }
                }
            }
            if (service.getAltName() != null) {
                String[] split = service.getAltName().split(",");
                for (String s : split) {
                    if (s != null && s.toLowerCase().contains(this.input)) {
                        checkAndPut(this.altName, mi, service.getName().trim() + " (" + s.trim() + ")");
                        break;
                    }
                }
            }

            List<String> sNames = new ArrayList<>();
            sNames.add(service.getName());

            // Adds the name from each language entry; with no langs map nothing is added.
            sNames.addAll(Optional.ofNullable(service.getLangs()).map(Map::values).map(Collection::stream).map(s -> s.map(ServiceLang::getName).collect(Collectors.toList())).orElse(Collections.emptyList()));

            // Each name with the prefix puts the item again under its trimmed main name, so
            // several hits still give one entry.
            sNames.stream().filter(n -> n.toLowerCase().trim().startsWith(this.input)).forEach(n -> checkAndPut(this.nameStart, mi));

            for (String sName : sNames) {
                String s1 = sName.toLowerCase().trim().replace(" ", "");
                String s2 = this.input.replace(" ", "");
                // A name more than 2 characters shorter than the input is skipped; the remaining
                // names are still checked.
                if (s2.length() - s1.length() > 2)
                    continue;
                // Only the first min characters are compared: input "watr" against "water"
                // compares "watr" with "wate", distance 1, so it matches; an id or code equal to
                // the input also matches.
                int min = Math.min(s1.length(), s2.length());
                if (StringUtils.getLevenshteinDistance(s1.substring(0, min), s2.substring(0, min)) < 2 || s1.contains(s2) || String.valueOf(service.getId()).equals(s2) || String.valueOf(service.getCode()).equals(s2))
                    checkAndPut(this.name, mi);
            }
        }
        if (this.inputDefault != null) {
            String[] split = this.inputDefault.split(",");
            for (String key : split)
                if (String.valueOf(service.getId()).equals(key)) {
                    checkAndPut(this.identificator, mi);
                    break;
                }
        }
        return true;
    }


    @Override
    public List<MenuItem> getItemsFull(int max) {
        // items keeps the display keys in bucket order; keys holds them lower-cased, so "Gas" from
        // one bucket hides "gas" from a later bucket.
        LinkedHashMap<String, MenuItem> items = new LinkedHashMap<>();
        Set<String> keys = new HashSet<>();
        process(nameStart, keys, items, max);

        process(altNameStart, keys, items, max);

        process(name, keys, items, max);

        process(altName, keys, items, max);

        process(innStart, keys, items, max);

        process(inn, keys, items, max);

        process(identificator, keys, items, max);
        // One MenuItem can sit under several keys, such as a name key and a "name (alt)" key; the
        // LinkedHashSet keeps only its first position.
        Set<MenuItem> set = new LinkedHashSet<>(items.values());
        return new ArrayList<>(set);
    }

    private void process(Map<String, MenuItem> data, Set<String> keys, Map<String, MenuItem> items, int max) {
        for (Map.Entry<String, MenuItem> entry : data.entrySet()) {
            // A max of -1 means no limit; otherwise adding stops once max distinct keys are taken,
            // counted across all buckets because keys is shared.
            if (max == -1 || keys.size() < max) {
                String nkey = entry.getKey();
                String lkey = entry.getKey().toLowerCase();
                if (!keys.contains(lkey)) {
                    items.put(nkey, entry.getValue());
                    keys.add(lkey);
                }
            } else {
                break;
            }
        }
    }

    protected boolean validateCurrency(MenuItem menuItem) {
        NewKeeper2 kpr = Session.getPayEnv().getKeeper();
        String currency = kpr.getCurrency();
        // An empty keeper with no pending out accepts any currency; otherwise the service's
        // in-currency must equal the keeper's, and a service without one is rejected.
        if (kpr.isEmpty() && (kpr.getOut() == null || kpr.getOut().isEmpty()))
            return true;
        String miCurrency = menuItem.getService().getInCurrency();
        if (miCurrency == null)
            return false;
        return miCurrency.equals(currency);
    }

    protected boolean checkAndPut(Map<String, MenuItem> map, MenuItem menuItem, String name) {
        if (!menuItem.isDisableOnSchedule() && validateCurrency(menuItem)) {
            map.put(name, menuItem);
            return true;
        }
        return false;
    }

    protected boolean checkAndPut(Map<String, MenuItem> map, MenuItem menuItem) {
        if (!menuItem.isDisableOnSchedule() && validateCurrency(menuItem)) {
            // Keyed by the trimmed main name, so of two services with the same name this bucket
            // keeps only the later one.
            map.put(menuItem.getService().getName().trim(), menuItem);
            return true;
        }
        return false;
    }
}
