/*
 * Handles actions from a menu template and is the base for the offer and language screen
 * listeners. Utility buttons start utility modules by index. Offer, help and language selection
 * stop both rotators and show their screen through the engine's module, while back and exit go to
 * the engine. Offer and help screens are built once per listener and reused; the language screen
 * is rebuilt on every call.
 */
package gardenia.module.entry.menu;

import gardenia.app.id.LoggerId;
import gardenia.module.entry.menu.rotator.HotKeyRotator;
import gardenia.module.entry.menu.rotator.ServiceRotator;
import gardenia.module.utility.UtilityModuleFactory;
import gardenia.session.Session;
import gardenia.session.TemplateProcessor;

import org.apache.log4j.Logger;

import plfx.screen.ScreenCreateException;
import plfx.screen.ScreenStore;
import plfx.screen.help.HelpFactory;
import plfx.screen.lang.SelectLangScreen;
import plfx.screen.menu.MenuTemplateListener;
import plfx.screen.offer.OfferFactory;
import plfx.screen.offer.OfferScreen;

import ru.softlogic.system.util.PathUtils;

class MenuTemplateListenerImpl implements MenuTemplateListener {

    protected final MenuEngine engine;
    private OfferScreen offerScreen;
    private OfferScreen helpScreen;
    private SelectLangScreen selectLangScreen;
    protected final Logger log = LoggerId.GUI;

    public MenuTemplateListenerImpl(MenuEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onSearchService() {
        log.info("Run search service utility");
        UtilityModuleFactory.runQuietly(3);

    }

    @Override
    public void onPaymentState() {
        log.info("Run payment state utility");
        UtilityModuleFactory.runQuietly(1);
    }

    @Override
    public void onCheckCopy() {
        log.info("Run check copy utility");
        UtilityModuleFactory.runQuietly(0);
    }

    /**
     * Rotators are stopped while the menu is hidden; when the menu returns through showTop, that
     * method decides again whether they run.
     */
    @Override
    public void onOffer(String file) {
        stopRotation();
        log.info("Show offer: " + file);
        createOfferScreen();
        // If the offer screen couldn't be created, nothing is shown and the menu stays on screen.
        if (offerScreen != null) {
            engine.module.show(offerScreen.getTemplate());
            // A null file selects the default offer page; either way the content is passed as a
            // supplier that runs the page through TemplateProcessor.
            if (file != null) {
                offerScreen.setContent(
                        () -> TemplateProcessor.processTextQuietly(
                                PathUtils.getPath("/res/module/menu/" + file)));
            } else {
                offerScreen.setContent(
                        () -> TemplateProcessor.processTextQuietly(
                                PathUtils.getPath("/res/module/menu/offer{0}.html")));
            }
        }
    }

    @Override
    public void onHelp() {
        stopRotation();
        log.info("Show help");
        createHelpScreen();
        if (helpScreen != null) {
            engine.module.show(helpScreen.getTemplate());
            helpScreen.setContent(
                    () -> TemplateProcessor.processTextQuietly(
                            PathUtils.getPath("/res/module/menu/help{0}.html")));
        }
    }

    @Override
    public void onBack() {
        log.info("Back action");
        engine.onBack();
    }

    @Override
    public void onExit() {
        log.info("Exit action");
        engine.onExit();
    }

    /**
     * Changes only the session language and leaves the current screen in place.
     */
    @Override
    public void onSelectLang(String lang) {
        log.info("Press select lang: " + lang);
        Session.setLanguage(lang);
    }

    @Override
    public void onSelectLang() {
        stopRotation();
        log.info("Show selectlang screen");
        createSelectLangScreen();
        if (selectLangScreen != null) {
            selectLangScreen.init();
            engine.module.show(selectLangScreen.getTemplate());
        }
    }

    @Override
    public void onNextLang() {
        log.info("Press select next lang");
        Session.setNextLanguage();
    }

    /**
     * Actions this listener doesn't know are only logged.
     */
    @Override
    public void onAction(String action) {
        log.error("Unknown action: " + action);
    }

    private void createOfferScreen() {
        if (offerScreen == null) {
            try {
                offerScreen = OfferFactory.createOfferScreen();
                offerScreen.setListener(new OfferScreenListenerImpl(engine, offerScreen));
            } catch (ScreenCreateException ex) {
                log.info("Can't create offer screen", ex);
            }
        }
    }

    /**
     * If the help screen can't be created, the offer screen is used instead; if that fails too,
     * helpScreen stays null and onHelp shows nothing.
     */
    private void createHelpScreen() {
        if (helpScreen == null) {
            try {
                helpScreen = HelpFactory.createHelpScreen();
                helpScreen.setListener(new OfferScreenListenerImpl(engine, helpScreen));
            } catch (ScreenCreateException ex) {
                log.info("Can't create help screen", ex);
                createOfferScreen();
                helpScreen = offerScreen;
            }
        }
    }

    private void createSelectLangScreen() {
        try {
            //Allways create new screen because create local list of languages 
            selectLangScreen = ScreenStore.getSelectLangScreen();
            selectLangScreen.setLocales(Session.getLangs());
            selectLangScreen.setCurrentLocale(Session.getLocale());
            selectLangScreen.setListener(new SelectLangScreenListenerImpl(engine));
        } catch (ScreenCreateException ex) {
            log.info("Can't create selectlang screen", ex);
            // Reset to null so onSelectLang shows nothing rather than a screen left from an
            // earlier call.
            selectLangScreen = null;
        }
    }

    private void stopRotation() {
        HotKeyRotator.getInstance().stop();
        ServiceRotator.getInstance().stop();
    }
}
