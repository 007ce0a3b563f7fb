/*
 * Shared base for payment-template modules: holds the environment and the screen being shown,
 * builds and shows screens from descriptions, and decides how a cancel ends the stage. A cancel
 * whose intent has type 3 runs that intent. Otherwise, when the session keeper holds anything, the
 * pack is cancelled and payout begins through the before-payout module; with an empty keeper the
 * module exits. Screen failures reach exit(ex) through showScreenSafe.
 */
package gardenia.module.paytpl;

import gardenia.app.FxEnv;
import gardenia.app.id.LoggerId;
import gardenia.core.hdw.bvr.oper.NewKeeper2;
import gardenia.module.Environment;
import gardenia.module.Intent;
import gardenia.module.Pack;
import gardenia.module.PackUtility;
import gardenia.module.input.BaseModule;
import gardenia.module.input.InitModuleHelper;
import gardenia.session.Session;
import gardenia.utils.FinUtils;

import java.util.Map;

import org.apache.log4j.Logger;

import plfx.screen.CommonScreen;
import plfx.screen.ScreenCreateException;
import plfx.screen.ScreenListener;
import plfx.screen.ScreenStore;

import ru.softlogic.input.model.field.InitException;
import ru.softlogic.input.model.screen.description.ScreenDescription;

public abstract class BasePayTplModule extends BaseModule {

    protected static final Logger log = LoggerId.PAY;
    protected CommonScreen current;

    protected Environment env;

    @Override
    public int getType() {
        return 15;
    }

    @Override
    public int getInactivityTimeout() {
        return 120;
    }

    @Override
    public void cancel(Intent intent) {
        if (intent != null && intent.getType() == 3) {
            intent.process();
        }
        else {
            if (!Session.getPayEnv().getKeeper().isEmpty()) {
                change(env.getPack());
            }
            else {
                exit();
            }
        }
    }

    private void showScreen(ScreenDescription sd, Map<String, Object> data, ScreenListener sl)
            throws InitException, ScreenCreateException {

        log.info("------ Show screen: " + sd.getType() + ", title=" + sd.getTitle());
        // Cleared first so that a failed screen lookup or init leaves no earlier screen in
        // current.
        current = null;

        try {
            current = ScreenStore.getCommonScreen(sd.getType());
            log.debug("Process message templates");

            current.setListener(sl);
            log.debug("Init screen");
            Session.setScreenDescription(sd);
            current.init(sd, InitModuleHelper.buildScreenInit(env, data));
            log.debug("Show screen");
            FxEnv.showScreen(current);
            log.debug("Complete");
        }
        catch (InitException ex) {
            current = null;
            throw ex;
        }
    }

    /**
     * Wrapper for subclasses: init or creation errors are logged and end the module through
     * exit(ex) instead of propagating.
     */
    protected void showScreenSafe(ScreenDescription sd, Map<String, Object> data, ScreenListener sl) {
        try {
            showScreen(sd, data, sl);
        } catch (InitException | ScreenCreateException ex) {
            log.error("Error on show screen " + sd.getType(), ex);
            exit(ex);
        }
    }

    /**
     * The default for unhandled actions ignores data and cancelListener and exits with an
     * IllegalArgumentException naming the action.
     */
    protected void onUnknownAction(String action, Map<String, Object> data, Runnable cancelListener) {
        exit(new IllegalArgumentException("Unknown action: " + action));
    }

    private void change(Pack pack) {
        // With no sum result yet, the session pay environment's pack replaces the given one in env
        // and the keeper's outgoing sum is reset to an empty sum. The cancel and payout steps
        // below then act on that session pack.
        if(pack.getSumResult() == null) {
            pack = Session.getPayEnv().getPack();
            env.setPack(pack);
            NewKeeper2 kpr = Session.getPayEnv().getKeeper();
            kpr.setSumOut(FinUtils.createVoidSum());
        }
        PackUtility.cancelPack(pack);
        Session.getPaymentEndingState().setCancel(true);
        env.getPack().setPaymentType(2);
        env.getPack().setPaybackType(0);
        env.getModules().getBeforePayoutModule().startPayout(env);
    }
}
