/*
 * Screen listener that, on the next action, refills a cash box with the entered count of one
 * denomination and then runs the optional closer.
 */
package gardenia.module.utility.console;

import gardenia.core.BaseScreenListener;

import java.util.Map;

import org.apache.log4j.Logger;

import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.screen.ActionType;
import ru.softlogic.storage.cash.Box;
import ru.softlogic.storage.cash.WrongOperationException;

public class BoxAddListener extends BaseScreenListener {

    private final Box box;
    private final Logger log;
    private final Denomination denomination;
    private final Runnable closer;

    public BoxAddListener(Box box, Denomination denomination, Logger log,
            Runnable closer) {
        this.box = box;
        this.log = log;
        this.denomination = denomination;
        this.closer = closer;
    }

    @Override
    public void onAction(String action,
            Map<String, Object> data, Runnable cancelListener) {
        log.info("Action on cvd screen: " + action + ", data: " + data);
        // Actions other than next are only logged.
        if (ActionType.isNext(action)) {
            try {
                InputElement ie = (InputElement) data.get("count");
                // count must be an integer string; a non-numeric value throws
                // NumberFormatException, which this catch does not handle, and a
                // WrongOperationException from refill is logged so the closer does not run.
                box.refill(denomination, Integer.parseInt(ie.getValue()));
                // closer may be null, in which case nothing follows a successful refill.
                if (closer != null) {
                    closer.run();
                }
            } catch (WrongOperationException ex) {
                log.error("Error on refill", ex);
            }
        }
    }

}
