/*
 * Starts a card-dispensing payment only when a card dispenser is installed and its last reported
 * state is 0. In that case it installs CvdProcessingModule and opens a sum screen with empty data.
 * With no dispenser, or with any other state, it shows the error dialog instead.
 */
package gardenia.module.input.cvd;

import gardenia.app.FxEnv;
import gardenia.module.Environment;
import gardenia.module.input.BaseInputModule;
import gardenia.module.input.InitModuleHelper;

import java.util.HashMap;
import java.util.Map;

import plfx.shell2.dialog.Dialog;

import ru.softlogic.hdw.handling.DeviceState;
import ru.softlogic.input.model.screen.description.SumScreenDescription;

public class CvdInputModule extends BaseInputModule {

	@Override
	protected void _start(Environment environment) {
		log.info("Start cvd module");

		if (FxEnv.getCardDispenser() != null) {
			DeviceState ds = FxEnv.getCardDispenser().getLastState();

			if (ds.getState() == 0) {
				log.info("Cvd in normal state, process");
				environment.getModules().setProcessingModule(new CvdProcessingModule());
				Map<String, Object> data = new HashMap<>();
				SumScreenDescription ssd = InitModuleHelper.createSumScreenDescription();
				ssd.setType("sum");
				_startPayment(environment, ssd, data, null);
			} else {
				log.info("Cvd in error, show error");
				Dialog.show("module/input/cvd/error");
			}
		} else {
			log.info("Cvd not istalled, show error");
			Dialog.show("module/input/cvd/error");
		}
	}

	@Override
	protected void _restore() {
		// Restoring this module exits it instead of resuming it.
		exit();
	}
}
