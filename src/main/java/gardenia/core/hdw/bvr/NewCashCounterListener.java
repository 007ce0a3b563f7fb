/*
 * Records each bill or coin that a cash acceptor reports as stacked by adding one unit of its
 * denomination to the matching internal storage. Bills reported for box 1 are only logged. Other
 * bills go to store type 3 and coins to store type 4. In both cases the unit is counted against
 * box index 0 of that store. A missing store or box produces a one-time GUI error instead of an
 * exception.
 */
package gardenia.core.hdw.bvr;

import gardenia.app.id.LoggerId;

import org.apache.log4j.Logger;

import plfx.GuiNotifier;

import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.hdw.dev.cashacc.StackListener;
import ru.softlogic.storage.cash.Box;
import ru.softlogic.storage.cash.InternalStorage;
import ru.softlogic.storage.cash.Store;
import ru.softlogic.storage.cash.StoreManager;

class NewCashCounterListener implements StackListener {
    /**
     * Storage that receives bills; coins are counted in the separate coin storage.
     */
    private final InternalStorage cash;
    private final InternalStorage coin;
    private final Logger log;
    public NewCashCounterListener(InternalStorage cash, InternalStorage coin) {
        this.cash = cash;
        this.coin = coin;
        this.log = LoggerId.CASHIN;
    }
    /**
     * Synchronized so that stack events arriving close together update the storages one at a time.
     */
    @Override
    public synchronized void onStack(Denomination denomination, int boxId) {
        // type 0 is a bill, anything else goes to the coin storage
        if (denomination.getType() == 0) {
            // Only bills check the reported box; a coin is counted whatever boxId arrives.
            if (boxId == 1) {
                log.info("Move to payout box, ignore");
            } else {
                // The reported boxId is not passed on; index 0 of the store's box array is always
                // used.
                addToStorage((short) 3, cash, 0, denomination);
            }
        } else addToStorage((short) 4, coin, 0, denomination);
    }
    /**
     * Looks up the default store for the given type, takes the box at boxId and adds a count of 1
     * for the denomination; each failed lookup step notifies the GUI once and leaves the storage
     * unchanged.
     */
    private void addToStorage(short type, InternalStorage storage, int boxId,
        Denomination denomination) {
        Store st = StoreManager.getDefaultStore(type);
        if (st != null) {
            Box box = st.getBoxes()[boxId];
            if (box != null) storage.add(box, denomination, 1);
            else GuiNotifier.notifyErrorOnce("Box id=" + boxId + " is not found in cashstore");
        } else GuiNotifier.notifyErrorOnce("Store for type=" + type + " is not found");
    }
}
