package gardenia.module.input.cvd;

import gardenia.app.FxEnv;
import gardenia.module.Environment;
import gardenia.module.stage.processing.BaseObsoleteProcessingModule;

import ru.softlogic.operation.Operation;

/**
 * Processing stage registered by CvdInputModule for a card dispenser payment.
 */
public class CvdProcessingModule extends BaseObsoleteProcessingModule {
	@Override
	protected void processingBegin(Environment environment, Operation operation) {
		FxEnv.getCardDispenser();
		log.info("Try to dispense card");
	}
}
