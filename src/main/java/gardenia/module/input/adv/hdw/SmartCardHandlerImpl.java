/*
 * Runs a named smart card function against the card reader through the SmartCardProcessor from
 * FxEnv and wraps the result in a Response.
 */
package gardenia.module.input.adv.hdw;

import gardenia.app.FxEnv;

import java.util.Map;
import java.util.Objects;

import ru.softlogic.hdw.dev.crd.CardReader;
import ru.softlogic.hdwbridge.sc.SmartCardProcessor;
import ru.softlogic.input.model.Data;
import ru.softlogic.input.model.advanced.actions.hdw.HardwareException;
import ru.softlogic.input.model.advanced.actions.hdw.SmartCardHandler;
import ru.softlogic.input.model.advanced.actions.request.Response;

public class SmartCardHandlerImpl implements SmartCardHandler {

	private final CardReader cardReader;

	public SmartCardHandlerImpl(CardReader cardReader) {
		this.cardReader = Objects.requireNonNull(cardReader, "CardReader is null");
	}

	@Override
	public Response<Data> execute(String func, Map<String, String> data)
			throws HardwareException {
		// The processor is fetched on each call, not in the constructor, so a missing processor
		// fails only when execute runs, with HardwareException.
		SmartCardProcessor scp = FxEnv.getSmartCardProcessor();
		if (scp != null) {
			try {
				// Both numeric Response fields are fixed at 0. Bridge exceptions are rewrapped
				// into the model's HardwareException.
				return new Response<Data>(0, 0, scp.execute(cardReader, func, data));
			} catch (ru.softlogic.hdwbridge.HardwareException ex) {
				throw new HardwareException(ex);
			}
		} else {
			throw new HardwareException("SmartCardProcessor is not set");
		}
	}

}
