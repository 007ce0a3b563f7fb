/*
 * Builds the hardware handlers offered to the advanced input module from the devices FxEnv returns
 * at construction. A handler is created only when its device exists, so the smart card, card
 * reader, dispenser and webcam getters return null for an absent device. The printer adapter is
 * always created. The module passed in receives card reader and webcam events. Devices are looked
 * up only once, so later changes in FxEnv are not reflected.
 */
package gardenia.module.input.adv.hdw;

import gardenia.app.FxEnv;
import gardenia.module.input.adv.AdvancedInputModule;

import ru.softlogic.hdw.dev.crd.CardReader;
import ru.softlogic.hdw.dev.cvd.CardDispenser;
import ru.softlogic.hdw.dev.webcam.Webcam;
import ru.softlogic.input.model.advanced.AdvancedHardwareApi;
import ru.softlogic.input.model.advanced.Printer;
import ru.softlogic.input.model.advanced.actions.hdw.CardDispenserHandler;
import ru.softlogic.input.model.advanced.actions.hdw.CardReaderHandler;
import ru.softlogic.input.model.advanced.actions.hdw.SmartCardHandler;
import ru.softlogic.input.model.advanced.actions.hdw.WebcamHandler;

public class HardwareApi implements AdvancedHardwareApi {

	private final Printer printer = new PrinterAdapter(FxEnv.getPrintSpooler());
	private SmartCardHandler smartCardHandler;

	private CardReaderHandler cardReaderHandler;
	private CardDispenserHandler cardDispandler;
	private WebcamHandler webcamHandler;

	public HardwareApi(AdvancedInputModule aim) {

		final CardReader cReader = FxEnv.getCardReader();
		if (cReader != null) {
			// The smart card handler and the magnetic card handler share the same reader object.
			smartCardHandler = new SmartCardHandlerImpl(cReader);

			cardReaderHandler = new CardReaderHandlerImpl(cReader, aim);
		}

		final CardDispenser cDispenser = FxEnv.getCardDispenser();
		if (cDispenser != null) {
			cardDispandler = new CvdHandlerImpl(cDispenser);
		}

		final Webcam webcam = FxEnv.getWebcam();
		if (webcam != null) {
			// The module is registered as the webcam's listener and is also given to the handler,
			// which reports photo results to it.
			webcam.setWebcamListener(aim);
			webcamHandler = new WebcamHandlerImpl(webcam, aim);
		}
	}

	@Override
	public SmartCardHandler getSmartCardHandler() {
		return smartCardHandler;
	}

	@Override
	public CardReaderHandler getCardReaderHandler() {
		return cardReaderHandler;
	}

	@Override
	public CardDispenserHandler getCardDispenserHandler() {
		return cardDispandler;
	}

	@Override
	public WebcamHandler getWebcamHandler() {
		return webcamHandler;
	}

	@Override
	public Printer getPrinter() {
		return printer;
	}

}
