/*
 * Processes a payment operation through the connector. Online packs use a background task: for
 * services of online processing type it first pings the connector up to five times, a second
 * apart, and gives up after the last try or once more than 30 seconds have passed. It then calls
 * process. Offline packs call process directly and finish with its result, or with null on a
 * connector error. In the task, an Ok result finishes the step, another result type shows an exit
 * dialog that ends in a full payout, and any other object asks the user to retry or pay out.
 */
package gardenia.module.stage.processing.keeper;

import gardenia.app.FxEnv;
import gardenia.core.task.Task;
import gardenia.core.timer.Timer;
import gardenia.module.Environment;
import gardenia.module.PackUtility;
import gardenia.module.stage.processing.BaseObsoleteProcessingModule;
import gardenia.session.Session;

import java.util.Locale;

import plfx.shell2.dialog.Dialog;

import ru.softlogic.operation.Operation;
import ru.softlogic.reference.service.ProcessingType;
import ru.softlogic.srv.api.operation.ProcessingResult;
import ru.softlogic.srv.api.operation.ProcessingResultType;
import ru.softlogic.srv.connector.ConnectorException;

public class KeeperProcessingModule extends BaseObsoleteProcessingModule {
	
	/** Try to check connection attempts */
	private final int attempts = 5;
	
	/** Timeout to checking connection in sec */
	private final int timeout = 30;
	
	@Override
	protected void processingBegin(Environment environment, Operation operation) {		
		if (isOnlineProcessing(environment.getPack())) {
			log.info("Run online payment processing");
			new ProcessTask(environment, operation, Session.getLocale()).process();
		}
		else {
			log.info("Run offline processing: " + operation.getSumResult());
			try {
				// The offline call runs right here, and its result is passed on without checking
				// its type.
				processingFinished(FxEnv.getConnector().process(operation), operation);
			}
			catch (ConnectorException ex) {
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
				
		protected Object execute() throws Exception {
			final long startTime = Timer.currentSec();
            if (operation.getService().getProcessingType() == ProcessingType.Online) {
            	// With attempts at 5, failures on tries 1 to 4 each sleep one second and a fifth
            	// failure returns the exception; a successful ping breaks out and process follows.
            	for (int i=0; i < attempts; i++) {
            		try {
			            log.info("Pre-process request. Attempt " + (i+1));
			            FxEnv.getConnector().ping();
                        log.info("Ping successed");
                        break; // break on success            			
            		}
            		catch (ConnectorException ex) {
            			// Elapsed time is whole seconds since the task started, so with timeout 30
            			// the loop stops early only once at least 31 seconds have gone by.
            			if (i == attempts - 1 || Timer.currentSec() - startTime > timeout) {
            				return ex; // exit with fail
            			}
                        // sleep before try again
                        try {
							Thread.sleep(1000);
						} 
                        catch (InterruptedException ie) {
                            // The interrupt flag is restored, and the loop still goes on to the
                            // next attempt.
                            Thread.currentThread().interrupt();
						}
            		}
            	}
            }            		            
            
            log.info("Process request");
			// Runs for every processing type; an exception from process is not caught here and
			// propagates out of execute.
			return FxEnv.getConnector().process(operation);			
		}
		
		protected void onResult(Object object) {
			log.info("Processing result: " + object);
			
			if (object instanceof ProcessingResult) {
				ProcessingResult pr = (ProcessingResult) object;
				if (pr.getType() == ProcessingResultType.Ok) {
				    processingFinished((ProcessingResult)object, operation);
				}
				else {
				    log.info("Show error");
				    // The chosen action id is ignored: every choice leads to a full payout.
				    Dialog.show("module/processing/error_online_exit", actionId -> {
				        log.info("Make full payout");
				        makeFullPayout(environment);
				    });
				}
			}
			else {
				log.info("Ask about retry");
				// Reached for a returned ping exception or any other non-result object; action 0
				// starts a fresh task with a new ping loop and start time, any other id pays out.
				Dialog.show("module/processing/error_ping_online", actionId -> {
					
					log.info("User make choise: " + actionId);
					
					if (actionId == 0) { // Retry
						log.info("Retry run online payment processing");
						new ProcessTask(environment, operation, Session.getLocale()).process();
					}
					else {
						log.info("Make full payout");
						makeFullPayout(environment);
					}
							
				});
			}			
		}
		
		protected String getWaitId() {
			return "input.verify.data";
		}
		
		/**
		 * A thrown failure ends the step with null data instead of showing a dialog.
		 */
		protected void onError(Exception ex) {
			log.info("Error on online processing", ex);
			processingFinished(null, operation);
		}		
	}
	
	/**
	 * Besides cancelling the pack, this marks the session's payment ending state as cancelled
	 * before the before-payout module starts.
	 */
	private void makeFullPayout(Environment environment) {
		PackUtility.cancelPack(environment.getPack());
		Session.getPaymentEndingState().setCancel(true);
		environment.getModules().getBeforePayoutModule().startPayout(environment);		
	}
}
