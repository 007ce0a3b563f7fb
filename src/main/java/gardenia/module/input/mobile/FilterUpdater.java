/*
 * Walks the menu with a visitor that collects Mobile-provider candidates and sets them as the
 * IdentifyService filter.
 */
package gardenia.module.input.mobile;

import gardenia.core.menu.MenuUtils;
import gardenia.core.menu.SearchMobileVisitor;

import ru.softlogic.provider.ProviderType;
import ru.softlogic.services.identify.IdentifyService;

public class FilterUpdater implements Runnable {
    @Override
    public void run() {
        SearchMobileVisitor smv = new SearchMobileVisitor(ProviderType.Mobile);
        MenuUtils.processMenu(smv);

        IdentifyService.setFilter(smv.getCandidates());
    }
}
