/*
 * Listens to the language screen: back redisplays the current menu layer, and all other actions
 * are inherited.
 */
package gardenia.module.entry.menu;

import plfx.screen.lang.SelectLangListener;

public class SelectLangScreenListenerImpl
        extends MenuTemplateListenerImpl
        implements SelectLangListener {

    public SelectLangScreenListenerImpl(MenuEngine engine) {
        super(engine);
    }

    @Override
    public void onBack() {
        log.info("Back action");
        engine.showTop();
    }
}
