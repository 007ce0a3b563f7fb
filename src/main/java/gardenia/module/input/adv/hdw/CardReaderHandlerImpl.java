/*
 * Wraps a card reader for the input model. enable and disable switch the device on or off, passing
 * the stored listener when enabling, while eject and release pass straight through. readTrack
 * reads one magnetic stripe track. Device exceptions from eject and readTrack are rethrown as the
 * model's HardwareException.
 */
package gardenia.module.input.adv.hdw;

import ru.softlogic.hdw.dev.crd.CardReader;
import ru.softlogic.hdw.dev.crd.CardReaderException;
import ru.softlogic.hdw.dev.crd.CardStateListener;
import ru.softlogic.hdw.dev.crd.MagneticApi;
import ru.softlogic.hdw.dev.crd.TrackErrorException;
import ru.softlogic.input.model.advanced.actions.hdw.CardReaderHandler;
import ru.softlogic.input.model.advanced.actions.hdw.HardwareException;

public class CardReaderHandlerImpl implements CardReaderHandler {

	private CardReader cardReader;
	private CardStateListener listener;

	/**
	 * Both arguments are required; a null one fails here with NullPointerException instead of on
	 * the first device call.
	 */
	public CardReaderHandlerImpl(CardReader cardReader, CardStateListener listener) {
		super();

		if (cardReader == null) {
			throw new NullPointerException("CardReaderHandlerImpl");
		}
		if (listener == null) {
			throw new NullPointerException("CardStateListener");
		}

		this.cardReader = cardReader;
		this.listener = listener;
	}

	@Override
	public void enable() throws HardwareException {
		// Checking isEnabled first makes a repeated enable do nothing instead of registering the
		// listener again.
		if (!cardReader.isEnabled()) {
			cardReader.enableDevice(listener);
		}
	}

	@Override
	public void disable() throws HardwareException {
		// The same guard means disabling an already disabled reader does nothing.
		if (cardReader.isEnabled()) {
			cardReader.disableDevice();
		}
	}

	@Override
	public void eject() throws HardwareException {
		try {
			cardReader.ejectCard();
		} catch (CardReaderException ex) {
			throw new HardwareException(ex);
		}
	}

	@Override
	public void release() throws HardwareException {
		cardReader.release();
	}

	@Override
	public String readTrack(int trackId) throws HardwareException {
		// Readers without magnetic support return no MagneticApi, so the call fails before the
		// track number is checked.
		MagneticApi ma = cardReader.getMagneticApi();
		if (ma == null) {
			throw new HardwareException("Magnetic card is not support");
		}

		try {
			// Only tracks 1, 2 and 3 are read. For example, trackId 4 throws "Track number is
			// wrong: 4", and the catch below lets it through because it is not a reader exception.
			if (trackId == 1) {
				return ma.readTrack(1);
			} else if (trackId == 2) {
				return ma.readTrack(2);
			} else if (trackId == 3) {
				return ma.readTrack(3);
			} else {
				throw new HardwareException("Track number is wrong: " + trackId);
			}
		} catch (CardReaderException | TrackErrorException ex) {
			throw new HardwareException(ex);
		}
	}

}
