/*
 * Asks the card module handler to reverse an unconfirmed card operation and logs whether one was
 * reversed. Without a handler the task does nothing.
 */
package gardenia.module.card;

import gardenia.app.FxEnv;
import gardenia.app.id.LoggerId;

import org.apache.log4j.Logger;

/**
 * Отмена неподтверждённой карточной операции (отказ в пополнении, сбой, перезапуск программы).
 */
public class ReverseTask implements Runnable {

    private static final Logger log = LoggerId.PAY;

    @Override
    public void run() {
        CardModuleHandler handler = FxEnv.getCardModuleHandler();
        if (handler == null) {
            return;
        }
        try {
            if (handler.reverse()) {
                log.info("Card operation reversed");
            } else {
                log.info("No card operation to reverse");
            }
        } catch (Exception ex) {
            // Any failure is logged rather than thrown, so the thread running this task is not
            // ended by it.
            log.error("Card operation reverse failed", ex);
        }
    }
}
