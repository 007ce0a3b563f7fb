/*
 * Issues cards from a card dispenser, either plainly or after reading a barcode. Both paths go
 * through one private routine that queues an operation on the dispenser and blocks until the
 * operation reports its final state. Any state other than CardIssued becomes a HardwareException,
 * and each step is logged to the PAY logger.
 */
package gardenia.module.input.adv.hdw;

import gardenia.app.id.LoggerId;

import java.util.Objects;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.dev.cvd.BarcodeOperation;
import ru.softlogic.hdw.dev.cvd.BaseDispenseOperation;
import ru.softlogic.hdw.dev.cvd.CardDispenser;
import ru.softlogic.hdw.dev.cvd.DispenseException;
import ru.softlogic.hdw.dev.cvd.DispenseOperation;
import ru.softlogic.hdw.dev.cvd.OnlyDispenseOperation;
import ru.softlogic.input.model.advanced.actions.hdw.CardDispenserHandler;
import ru.softlogic.input.model.advanced.actions.hdw.HardwareException;

class CvdHandlerImpl implements CardDispenserHandler {

	private final CardDispenser dispenser;

	private final Logger log = LoggerId.PAY;

	public CvdHandlerImpl(CardDispenser cardDispenser) {
		this.dispenser = Objects.requireNonNull(cardDispenser, "CardDispenserHandler is not set");
	}

	@Override
	public void dispense() throws HardwareException {
		log.info("Try to dispense card");
		OnlyDispenseOperation bdo = new OnlyDispenseOperation();
		dispense(bdo);
	}

	@Override
	public String dispenseBarcode(String regex) throws HardwareException {
		// The barcode is read from the operation only after dispense returns normally, that is,
		// after the card was issued. On any failure the exception propagates and no barcode is
		// returned.
		log.info("Try to read barcode & dispense card. Validation regex: " + regex);
		BarcodeOperation bdo = new BarcodeOperation(regex);
		dispense(bdo);
		log.info("Barcode: " + bdo.getBarcode());
		return bdo.getBarcode();
	}

	/**
	 * The order matters: the operation must be handed to the dispenser before waitForIssue, which
	 * blocks the calling thread until a final state is known.
	 */
	private void dispense(BaseDispenseOperation bdo) throws HardwareException {
		try {
			log.info("Try to add operation");
			dispenser.dispense(bdo);
			log.info("Wait for issue card");
			DispenseOperation.State state = bdo.waitForIssue();
			log.info("Result: " + state);
			if (state != DispenseOperation.State.CardIssued) {
				throw new HardwareException("Dispense operation finished with error");
			} else {
				log.info("Success");
			}
		} catch (InterruptedException ex) {
			// Restoring the interrupt flag lets callers further up still see the interruption
			// after it is wrapped.
			Thread.currentThread().interrupt();
			throw new HardwareException(ex);
		} catch (DispenseException ex) {
			log.error("Erron on dispense", ex);
			throw new HardwareException(ex);
		}
	}

}
