/*
 * Sends a single operation to the server connector and turns the answer into a finished or
 * cancelled pack. processingBegin chooses between a direct offline call and ProcessTask for online
 * services. ProcessTask first pings the connector for Online (not HalfOnline) services, then
 * processes the operation. Its onResult finishes on an Ok result, or else asks the user through
 * dialogs whether to return to input, retry, or pay everything back through makeFullPayout.
 */
package gardenia.module.stage.processing;

import gardenia.app.FxEnv;
import gardenia.core.task.Task;
import gardenia.core.timer.Timer;
import gardenia.module.Environment;
import gardenia.module.PackUtility;
import gardenia.session.Session;
import gardenia.utils.FinUtils;

import java.util.Locale;

import plfx.shell2.dialog.Dialog;

import ru.softlogic.operation.Operation;
import ru.softlogic.reference.service.ProcessingType;
import ru.softlogic.srv.api.operation.ProcessingResult;
import ru.softlogic.srv.api.operation.ProcessingResultType;
import ru.softlogic.srv.connector.ConnectorException;

public class ObsoleteProcessingModule extends BaseObsoleteProcessingModule {
    
    /**
     * Maximum number of ping attempts before ProcessTask gives up.
     */
    protected final int attempts = 5;
    
    /**
     * Limit on total pinging time, in the units Timer.currentSec returns; it is checked only after
     * a failed ping.
     */
    protected final int timeout = 30;
        
    @Override
    protected void processingBegin(Environment environment, Operation operation) {
        // The online check reads the session service and the pack's out sum, so a pack with an
        // empty out sum always takes the offline branch.
        if (isOnlineProcessing(environment.getPack())) {
            log.info("Run online payment processing");
            Session.setLastPaymentDate(operation.getDate());
            new ProcessTask(environment, operation, Session.getLocale()).process();
        } else {
            log.info("Run offline processing: " + operation.getSumResult());
            try {
                // Offline processing calls the connector directly; a ConnectorException becomes a
                // null result, which processingFinished treats as a cancellation.
                processingFinished(FxEnv.getConnector().process(operation), operation);
            } catch (ConnectorException ex) {
                log.error("Error on processing payment", ex);
                processingFinished(null, operation);
            }
        }
    }
    
    private class ProcessTask extends Task {

        private final Environment environment;

        private final Operation operation;

        private final Locale locale;

        public ProcessTask(Environment environment, Operation operation, Locale locale) {
            this.environment = environment;
            this.operation = operation;
            this.locale = locale;
        }

        @Override
        protected Object execute() throws Exception {
            long time = Timer.currentSec();
            if (operation.getService().getProcessingType() == ProcessingType.Online) {
                for (int i = 0; i < attempts; i++) {
                    try {
                        log.info("Pre-process request. Attempt " + (i + 1));
                        FxEnv.getConnector().ping();
                        log.info("Ping successed");
                        break;
                    } catch (ConnectorException ex) {
                        // Gives up on the last attempt or once timeout has passed since the first
                        // ping; for example, five failures one second apart return the fifth
                        // exception after four sleeps.
                        if (i == (attempts - 1) || (Timer.currentSec() - time > timeout)) {
                            return ex;
                        } else {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException ie) {
                                // The interrupt flag is restored and the loop goes on without
                                // waiting.
                                Thread.currentThread().interrupt();
                            }
                        }
                    }
                }
            }
            log.info("Process request");
            return FxEnv.getConnector().process(operation);
        }

        @Override
        protected void onResult(Object object) {
            log.info("Processing result: " + object);
            if (object instanceof ProcessingResult) {
                ProcessingResult pr = (ProcessingResult) object;
                if (pr.getType() == ProcessingResultType.Ok) {
                    processingFinished((ProcessingResult) object, operation);
                } else {
                    log.info("Ask about action");
                    // Any non-Ok answer clears the keeper's payout sum; choice 0 restores the
                    // input module, and any other choice pays the whole pack back.
                    Dialog.show("module/processing/error_online", (actionId) -> {
                        log.info("User make choise: " + actionId);
                        Session.getPayEnv().getKeeper().setSumOut(FinUtils.createVoidSum());
                        if (actionId == 0) {
                            log.info("Go to input module");
                            environment.getModules().getInputModule().restore();
                        } else {
                            log.info("Make full payout");
                            makeFullPayout(environment);
                        }
                    });
                }
            } else {
                log.info("Ask about retry");
                // Reached with the returned ping exception or any other non-ProcessingResult;
                // choice 0 starts a fresh ProcessTask with the current session locale, and any
                // other choice pays back.
                Dialog.show("module/processing/error_ping_online", (actionId) -> {
                    log.info("User make choise: " + actionId);
                    if (actionId == 0) {
                        log.info("Retry run online payment processing");
                        new ProcessTask(environment, operation, Session.getLocale()).process();
                    } else {
                        log.info("Make full payout");
                        makeFullPayout(environment);
                    }
                });
            }
        }

        @Override
        protected String getWaitId() {
            return "input.verify.data";
        }

        @Override
        protected void onError(Exception ex) {
            log.info("Error on online processing", ex);
            processingFinished(null, operation);
        }
    }
    
    /**
     * Cancels the pack, marks the payment ending as cancelled and hands over to the before-payout
     * module instead of the after-payout one.
     */
    protected void makeFullPayout(Environment environment) {
        PackUtility.cancelPack(environment.getPack());
        Session.getPaymentEndingState().setCancel(true);
        environment.getModules().getBeforePayoutModule().startPayout(environment);
    }
}
