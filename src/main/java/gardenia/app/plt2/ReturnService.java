package gardenia.app.plt2;

import gardenia.app.id.LoggerId;
import gardenia.core.activity.UserAction;
import gardenia.module.ExitIntent;
import gardenia.module.Module;
import gardenia.module.ModuleStore;

import org.apache.log4j.Logger;

import plfx.screen.FxScreenTemplate;
import plfx.shell.TemplateListener;
import plfx.util.TerminalPlatform;

/**
 * Returns the terminal to its initial state when the current module has been idle longer than its
 * inactivity timeout. Runs every second on the shared scheduler; each template shown by the screen
 * module counts as user activity.
 */
public class ReturnService implements Runnable, TemplateListener {

    private final Logger log = LoggerId.PAY;
    private final EntryPoint entryPoint;
    private final UserAction userAction;

    public ReturnService(EntryPoint entryPoint, UserAction userAction) {
        if (entryPoint == null) {
            throw new NullPointerException("EntryPoint");
        }
        if (userAction == null) {
            throw new NullPointerException("UserAction");
        }
        this.entryPoint = entryPoint;
        this.userAction = userAction;
    }

    public UserAction getUserAction() {
        return userAction;
    }

    /**
     * On timeout the idle counter restarts, and the module is cancelled with a timeout ExitIntent
     * on the FX thread, unless another module has been opened meanwhile. A zero or negative
     * timeout never expires.
     */
    @Override
    public void run() {
        try {
            Module module = ModuleStore.getModule();
            if (module == null) {
                return;
            }
            int timeout = module.getInactivityTimeout();
            if (timeout > 0 && userAction.isElapsed(timeout)) {
                log.debug("Inactivity timeout " + timeout + " s, module type: " + module.getType());
                userAction.update();
                TerminalPlatform.runLater(() -> {
                    if (ModuleStore.getModule() == module) {
                        module.cancel(new ExitIntent(entryPoint, EntryPoint.INITIATOR_TIMEOUT));
                    }
                });
            }
        } catch (RuntimeException ex) {
            // An exception would stop the periodic run on the scheduler.
            log.error("Return service error", ex);
        }
    }

    @Override
    public void onShow(FxScreenTemplate template) {
        userAction.update();
    }
}
