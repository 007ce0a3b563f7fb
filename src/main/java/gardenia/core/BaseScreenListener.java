/*
 * Base screen listener whose callbacks pass language, active-field, field-page and update
 * notifications to the shared static Session state. It can also open a popup screen built from a
 * screen description.
 */
package gardenia.core;

import gardenia.app.FxEnv;
import gardenia.session.Session;

import plfx.GuiNotifier;
import plfx.screen.CommonScreen;
import plfx.screen.ScreenCreateException;
import plfx.screen.ScreenInit;
import plfx.screen.ScreenListener;
import plfx.screen.ScreenStore;

import ru.softlogic.input.model.field.InitException;
import ru.softlogic.input.model.screen.description.ScreenDescription;

public abstract class BaseScreenListener implements ScreenListener {

    public void onSelectLang(String lang) {
        Session.setLanguage(lang);
    }

    public void onNextLang() {
        Session.setNextLanguage();
    }

    public void onSelectField(int index) {
        Session.setActiveField(index);
    }

    public void setFieldPage(int index, int pageSize) {
        Session.setFieldPage(index, pageSize);
    }

    /**
     * Looks up a screen for the description's type, initializes it with the description and init
     * data, then shows it in the popup module with the given listener. If the type has no screen,
     * or creation or init fails, the error goes to GuiNotifier, nothing is shown, and the
     * exception does not reach the caller.
     */
    public void showPopup(ScreenDescription sd, ScreenInit si,
            ScreenListener listener) {
        try {
            CommonScreen cs = ScreenStore.getCommonScreen(sd.getType());
            if (cs != null) {
                cs.init(sd, si);
                FxEnv.getPopupModule().show(cs, listener, 60);
            } else {
                GuiNotifier.notifyError(
                        "Can't get screen for type: " + sd.getType());
            }
        } catch (ScreenCreateException | InitException ex) {
            GuiNotifier.notifyError(ex);
        }
    }

    public void notifyUpdate() {
        Session.notifyUpdate();
    }
}
