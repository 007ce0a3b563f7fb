/*
 * Gathers into a sorted set the codes of all services with the given provider type, plus their
 * child service entries. The walk covers the whole menu.
 */
package gardenia.core.menu;

import java.util.Set;
import java.util.TreeSet;

import ru.softlogic.provider.ProviderType;
import ru.softlogic.reference.menu.MenuItem;

public class SearchMobileVisitor extends MenuVisitorAdapter {

    private final ProviderType type;

    private final Set<Short> candidates;

    public SearchMobileVisitor(ProviderType type) {
        if (type == null) throw new NullPointerException("ProviderType");
        this.type = type;
        // A TreeSet drops duplicate codes and keeps them in ascending order.
        this.candidates = new TreeSet<>();
    }

    @Override
    public boolean onMenuItem(MenuItem mi) {
        // equals is called on the required type, so a service with a null provider type never
        // matches.
        if (type.equals(mi.getService().getProviderType())) {
            candidates.add(mi.getService().getCode());
            if (mi.getService().getChildServices() != null) {
                candidates.addAll(mi.getService().getChildServices());
            }
        }
        return true;
    }

    public Set<Short> getCandidates() {
        return candidates;
    }
}
