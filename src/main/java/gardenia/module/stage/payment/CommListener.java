/*
 * Listener for the commission screen that logs whatever action arrives, then runs the callback
 * given at construction, not the one passed with each call.
 */
package gardenia.module.stage.payment;

import gardenia.app.id.LoggerId;
import gardenia.core.BaseScreenListener;

import java.util.Map;

import org.apache.log4j.Logger;

class CommListener extends BaseScreenListener {
    private final Runnable cancelListener;

    private final Logger log = LoggerId.PAY;

    public CommListener(Runnable cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onAction(String action, Map<String, Object> data, Runnable cancel) {
        log.info("Action on commission screen: " + action);
        cancelListener.run();
    }
}
