/*
 * Finishes a payment with a dialog: _end stores the environment, logs the payback type and cancel
 * flag, picks a dialog id from them, and schedules the inner runner with
 * TerminalPlatform.runLater. The runner plays the completion sound and shows the dialog. When the
 * dialog closes, the present module's takePresent takes over with the same environment.
 */
package gardenia.module.stage.ending;

import gardenia.module.Environment;
import gardenia.module.Pack;
import gardenia.module.PaymentEndingState;
import gardenia.msg.Messages;
import gardenia.session.Session;

import plfx.AudioPlayerFx;
import plfx.shell2.dialog.Dialog;
import plfx.util.TerminalPlatform;

public class SimpleEndingModule extends BaseEndingModule {

    /**
     * Protected so subclasses can set it; getDialogId and the dialog callback both read it, so it
     * must be set before either runs.
     */
    protected Environment environment;

    @Override
    public void _end(Environment environment) {
        this.environment = environment;
        Pack pack = environment.getPack();
        int paybackType = pack.getPaybackType();
        PaymentEndingState endingState = Session.getPaymentEndingState();

        log.info("Change type: " + Messages.getPaybackType(paybackType));
        log.info("Is cancel: " + endingState.isCancel());

        String dialogId = getDialogId();
        log.info("Select dialog: " + dialogId);

        TerminalPlatform.runLater(new DialogRunner(dialogId));
    }

    /**
     * Chooses by the cancel flag first, then by payback type. For example, cancelled with type 1
     * and a timeout but no SMS check gives cancel_timeout; not cancelled with type 3 gives
     * complete_srv; cancelled with type 3 falls through to cancel_srv.
     */
    protected String getDialogId() {
        Pack pack = environment.getPack();
        int paybackType = pack.getPaybackType();
        PaymentEndingState endingState = Session.getPaymentEndingState();
        String dialogId;
        if (endingState.isCancel()) {

            log.info("Payment was canceled by user");
            if (paybackType == 1) {
                if (endingState.isSmsCheck()) {
                    dialogId = "module/ending/cancel_sms";
                } else if (endingState.isTimeOut()) {
                    dialogId = "module/ending/cancel_timeout";
                } else {
                    dialogId = "module/ending/cancel_pin";
                }
            } else if (paybackType == 5) {
                dialogId = "module/ending/cancel_mobile";
            } else {
                dialogId = "module/ending/cancel_srv";
            }

        } else {

            if (paybackType == 1) {
                if (endingState.isSmsCheck()) {
                    dialogId = "module/ending/complete_sms";
                } else {
                    dialogId = "module/ending/complete_cbc";
                }
            } else if (paybackType == 3) {
                dialogId = "module/ending/complete_srv";
            } else if (paybackType == 5) {
                dialogId = "module/ending/complete_mobile";
            } else {
                dialogId = "module/ending/complete";
            }
        }
        return dialogId;
    }

    private class DialogRunner implements Runnable {

        private final String dialogId;

        public DialogRunner(String dialogId) {
            this.dialogId = dialogId;
        }

        @Override
        public void run() {
            AudioPlayerFx.getInstance().play("complete.mp3");
            log.info("Show a grateful dialog");
            // Whatever action closes the dialog, the flow moves on to takePresent.
            Dialog.show(dialogId, (actionId) -> {
                log.info("Dialog closed");
                environment.getModules().getPresentModule().takePresent(environment);
            });
        }
    }
}
