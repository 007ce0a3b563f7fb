/*
 * Listens to offer and help screens. It keeps the menu actions, redisplays the menu on back,
 * replaces shown content, and redirects to the complaint, fault or extra service. Each redirect
 * reads a service id from SystemProp, where -1 means none. It then finds the matching menu item,
 * stores it in Session and leaves the menu through engine.onExit. If no item is found, a not-found
 * dialog is shown.
 */
package gardenia.module.entry.menu;

import gardenia.app.SystemProp;
import gardenia.core.menu.MenuByServiceIdVisitor;
import gardenia.core.menu.MenuUtils;
import gardenia.session.Session;
import gardenia.session.TemplateProcessor;

import plfx.screen.offer.OfferScreen;
import plfx.screen.offer.OfferScreenListener;
import plfx.shell2.dialog.Dialog;

import ru.softlogic.system.util.PathUtils;

class OfferScreenListenerImpl extends MenuTemplateListenerImpl
        implements OfferScreenListener {

    private final OfferScreen offerScreen;

    public OfferScreenListenerImpl(MenuEngine engine, OfferScreen offerScreen) {
        super(engine);
        this.offerScreen = offerScreen;
    }

    /**
     * The offer screen is not a layer on the stack, so back redisplays the current top layer
     * without popping it.
     */
    @Override
    public void onBack() {
        engine.showTop();
    }

    @Override
    public void onSetContent(String file) {
        log.info("Set offer content from file: " + file);
        if (offerScreen != null) {
            engine.module.show(offerScreen.getTemplate());
            if (file != null) {
                offerScreen.setContent(
                        () -> TemplateProcessor.processTextQuietly(
                                PathUtils.getPath("/res/module/menu/" + file)));
            } else {
                // A null file clears the content instead of loading a default page.
                offerScreen.setContent(() -> "");
            }
        }
    }

    @Override
    public void onComplaintService() {
        int srvId = SystemProp.getComplaintServiceId();
        log.info("Complaint service id = " + srvId);
        if (srvId != -1) {
            // The int id is narrowed to short, the type the visitor takes.
            MenuByServiceIdVisitor mbsiv = new MenuByServiceIdVisitor((short) srvId);
            MenuUtils.processMenu(mbsiv);
            if (mbsiv.getMenuItem() != null) {
                log.info("Found menu item = " + mbsiv.getMenuItem());
                Session.setRedirectItem(mbsiv.getMenuItem());
                engine.onExit();
                // The return skips the not-found dialog after a successful redirect.
                return;
            } else {
                log.info("Not found complaint menu item");
            }
        }
        // Reached when the id is -1 or no menu item matches it.
        Dialog.show("module/input/redirect_not_found");
    }

    @Override
    public void onFaultService() {
        int srvId = SystemProp.getFaultServiceId();
        log.info("Fault service id = " + srvId);
        if (srvId != -1) {
            MenuByServiceIdVisitor mbsiv = new MenuByServiceIdVisitor((short) srvId);
            MenuUtils.processMenu(mbsiv);
            if (mbsiv.getMenuItem() != null) {
                log.info("Found menu item = " + mbsiv.getMenuItem());
                Session.setRedirectItem(mbsiv.getMenuItem());
                engine.onExit();
                return;
            } else {
                log.info("Not found fault menu item");
            }
        }
        Dialog.show("module/input/redirect_not_found");
    }

    @Override
    public void onAddService() {
        int srvId = SystemProp.getAddServiceId();
        log.info("AddService service id = " + srvId);
        if (srvId != -1) {
            MenuByServiceIdVisitor mbsiv = new MenuByServiceIdVisitor((short) srvId);
            MenuUtils.processMenu(mbsiv);
            if (mbsiv.getMenuItem() != null) {
                log.info("Found menu item = " + mbsiv.getMenuItem());
                Session.setRedirectItem(mbsiv.getMenuItem());
                engine.onExit();
                return;
            } else {
                log.info("Not found addService menu item");
            }
        }
        Dialog.show("module/input/redirect_not_found");
    }
}
