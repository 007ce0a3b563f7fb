/*
 * Ends the present stage without giving anything out, after an optional redirect. When the pack's
 * payback type is 3 and it names a payback service, the menu is searched for that service's item
 * and stored as the session's redirect item before exit.
 */
package gardenia.module.stage.present;

import gardenia.core.menu.MenuByServiceIdVisitor;
import gardenia.core.menu.MenuUtils;
import gardenia.module.Environment;
import gardenia.module.Pack;
import gardenia.session.Session;

public class VoidPresentModule extends BasePresentModule {

    protected void _takePresent(Environment environment) {
        Pack pack = environment.getPack();
        if (pack.getPaybackType() == 3 && pack.getPaybackService() != null) {
            MenuByServiceIdVisitor visitor = new MenuByServiceIdVisitor(pack.getPaybackService().getId());
            MenuUtils.processMenu(visitor);
            // If no menu item matches the service id, no redirect is set and exit still runs.
            if (visitor.getMenuItem() != null) {
                log.info("Redirect to service: " + visitor.getMenuItem());
                Session.setRedirectItem(visitor.getMenuItem());
            }
        }
        exit();
    }
}
