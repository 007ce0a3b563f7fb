/*
 * Runs a smart card payment step. When the pack's payback type is 0 and a card reader is
 * available, a background task asks the smart card processor to process the operation's sum on
 * that reader; otherwise the step finishes at once with no data. A Data result is copied into the
 * first payment, the reader is ejected and released, and the shared processor is cleared before
 * control passes on. Any other result opens a hardware error dialog that offers a retry of the
 * whole step or a full payout. The reader and operation fields are shared by the task, the dialog
 * callback and the release code.
 */
package gardenia.module.stage.processing;

import gardenia.app.FxEnv;
import gardenia.app.FxEnvInit;
import gardenia.core.task.Task;
import gardenia.module.Environment;
import gardenia.module.Pack;
import gardenia.module.PackUtility;
import gardenia.module.Payment;

import java.util.HashMap;
import java.util.Map;

import plfx.shell2.dialog.Dialog;

import ru.softlogic.hdw.dev.crd.CardReader;
import ru.softlogic.hdw.dev.crd.CardReaderException;
import ru.softlogic.hdw.dev.crd.Description;
import ru.softlogic.hdwbridge.sc.CardOperation;
import ru.softlogic.input.model.Data;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.operation.Operation;

public class SmartCardProcessingModule extends BaseObsoleteProcessingModule {
		
	/**
	 * Re-read from FxEnv on every processingBegin, including a retry, and may be null when no
	 * reader is present.
	 */
	private CardReader crd;
	private Operation operation;

	@Override
	protected void processingBegin(Environment environment, Operation operation) {
		log.info("Run smartcard payment processing");
		
		this.crd = FxEnv.getCardReader();
		this.operation = operation;
		
		Pack pack = environment.getPack();
		// Both conditions must hold to touch the card; otherwise null data still goes through
		// processingFinished, so reader release and the processor reset run on this path too.
		if (pack.getPaybackType() == 0 && crd != null) {			
			new ProcessTask(environment).process();
		}
		else {
			processingFinished((Data)null, operation);
		}
	}
	
	protected void processingFinished(Data data, Operation operation) {
		if (data != null && data.getElements() != null) {
			for (InputElement ie: data.getElements()) {
				// Only the first payment gets the card data, so the pack must hold at least one
				// payment whenever the data has elements; a repeated key overwrites the earlier
				// element.
				Payment payment = environment.getPack().getPayments().get(0);
				payment.getData().put(ie.getKey(), ie);				
			}
		}		
		cardReaderRelease();
		FxEnvInit.setSmartCardProcessor(null);//force cleaning old processor
		_processingFinished(operation);
	}
	
	private class ProcessTask extends Task {
		
		private final Environment environment;
		
		public ProcessTask(Environment environment) {
			this.environment = environment;			
		}
		
		/**
		 * Exceptions are caught and returned as the result, so they reach onResult and the retry
		 * dialog rather than onError.
		 */
		protected Object execute() {
			Map<String, String> params = new HashMap<String, String>();
			try {
				log.info("Process request");
				// The amount sent to the card is the output value of the operation's sum result;
				// params stays empty.
				int sum = operation.getSumResult().getOut().getValue();
				return FxEnv.getSmartCardProcessor().process(crd, new CardOperation(sum, params));
			}
			catch (Exception ex) {				
				return ex;				
			}			
		}
		
		protected void onResult(Object object) {
			log.info("Processing result: " + object);

			if (object instanceof Data) {
				processingFinished((Data)object, operation);
			}
			else {
				showErrorDialog();
			}
		}
		
		protected String getWaitId() {
			// Wait card, contactless if the reader supports it (feature 16)
			Description description = crd.getDescription();
			if (description.isFeatureSupport(16)) {
				return "wait.card.contactless";
			}
			return "wait.card";
		}
		
		/**
		 * Unlike a failed result, an error reported here ends the step without data and offers no
		 * retry.
		 */
		protected void onError(Exception ex) {
			log.info("Error on online processing", ex);
			processingFinished((Data)null, operation);
		}		
	}
	
	private void showErrorDialog() {
		Dialog.show("module/processing/error_hardware_card", actionId -> {
			
			log.info("User make choise: " + actionId);
			
			// A retry calls processingBegin again, which re-reads the reader and re-checks the
			// payback type before starting a new task.
			if (actionId == 0) { // Retry
				log.info("Retry run payment processing");
				processingBegin(environment, operation);
			}
			else {
				log.info("Make full payout");
				makeFullPayout(environment);
			}
					
		});
		
	}	
	
	/**
	 * Cancels the pack before the before-payout module starts, then frees the reader;
	 * processingFinished is not called on this path.
	 */
	private void makeFullPayout(Environment environment) {
		PackUtility.cancelPack(environment.getPack());
		environment.getModules().getBeforePayoutModule().startPayout(environment);
		cardReaderRelease();
	}
	
	private void cardReaderRelease() {
		// The device is disabled and released even when the eject fails; a failure is only logged.
		try {
			if (crd != null) {
				try {
					crd.ejectCard();
				}
				finally {
					if (crd.isEnabled()) {
						crd.disableDevice();
					}
					crd.release();
				}
			}
		}
		catch (CardReaderException ex) {
			log.error("Card was not eject. Reason: " + ex.getMessage());
		}
	}
	
}
