/*
 * Processes a payment by first dispensing a card, and sends the operation to the connector only
 * after that. processingBegin runs a Task whose execute dispenses a card and returns the issue
 * state. onResult and onError then call processingFinished, passing null whenever the card was not
 * issued or processing failed.
 */
package gardenia.module.input.cvd;

import gardenia.app.FxEnv;
import gardenia.core.task.Task;
import gardenia.module.Environment;
import gardenia.module.stage.processing.BaseObsoleteProcessingModule;

import ru.softlogic.hdw.dev.cvd.DispenseOperation;
import ru.softlogic.hdw.dev.cvd.OnlyDispenseOperation;
import ru.softlogic.operation.Operation;

public class CvdProcessingModule extends BaseObsoleteProcessingModule {
	@Override
	protected void processingBegin(Environment environment, Operation operation) {
		log.info("Try to dispense card");
		new Task<DispenseOperation.State>() {
			@Override
			protected String getWaitId() {
				return "take.card";
			}

			@Override
			protected DispenseOperation.State execute() throws Exception {
				OnlyDispenseOperation op = new OnlyDispenseOperation();
				FxEnv.getCardDispenser().dispense(op);
				// The returned state is what onResult checks against CardIssued.
				return op.waitForIssue();
			}

			@Override
			protected void onResult(DispenseOperation.State state) {
				log.info("Dispense result: " + state);
				if (state != DispenseOperation.State.CardIssued) {
					// Any state other than CardIssued finishes with a null result, so the
					// operation never reaches the connector.
					processingFinished(null, operation);
					return;
				}
				try {
					processingFinished(FxEnv.getConnector().process(operation), operation);
				} catch (Exception ex) {
					log.error("Error on processing payment", ex);
					processingFinished(null, operation);
				}
			}

			@Override
			protected void onError(Exception ex) {
				log.error("Erron on dispense", ex);
				processingFinished(null, operation);
			}
		}.process();
	}
}
