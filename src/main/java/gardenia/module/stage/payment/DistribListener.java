/*
 * Handles actions from the purchase-sum screen. An exit action returns to the main screen. A
 * distrib action reads the entered sum, stores it in both the pack and the keeper listener,
 * recomputes the required sum and refreshes the views.
 */
package gardenia.module.stage.payment;

import gardenia.app.id.LoggerId;
import gardenia.core.BaseScreenListener;
import gardenia.module.Pack;
import gardenia.session.Session;

import java.util.Map;

import org.apache.log4j.Logger;

import ru.softlogic.cash.Sum;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.screen.ActionType;

/**
 * Слушатель экрана ввода суммы платежа
 *
 */
public class DistribListener extends BaseScreenListener {

    private final Runnable cancelListener;
    private final Runnable exitToMain;
    private final KeeperListener listener;
    private final Sum min;
    private final Pack pack;
    private final Logger log = LoggerId.PAY;

    public DistribListener(Runnable cl, Runnable etm, KeeperListener l, Sum min, Pack pack) {
        this.cancelListener = cl;
        this.exitToMain = etm;
        this.listener = l;
        this.min = min;
        this.pack = pack;
    }

    public void onAction(String action, Map<String, Object> data, Runnable cl) {
        log.info("Action on distrib screen: " + action + ", data: " + data);

        // The cancel callback runs for every action, including actions that neither branch below
        // handles.
        cancelListener.run();
        if (ActionType.isExit(action)) {
            exitToMain.run();
        } else if ("distrib".equals(action)) {
            InputElement ie = (InputElement) data.get("sum_purchase");
            // A missing field or a blank value clears the purchase sum, and the required sum is
            // then computed from the minimum alone.
            if (ie == null || ie.getValue() == null || ie.getValue().isEmpty()) {
                pack.setOperationSum(null);
                listener.setSumPurchase(null);
                listener.setRequireSum(Helper.getSumRequireSum(
                        null, min, Session.getCommission(), Session.getService(), pack.getProviderFee()
                ));
            } else {
                // Example: "150,5" becomes 15050 minor units in the session input currency.
                Sum s = Helper.getSum(ie.getValue());
                pack.setOperationSum(s);
                listener.setSumPurchase(s);
                listener.setRequireSum(Helper.getSumRequireSum(
                        s, min, Session.getCommission(), Session.getService(), pack.getProviderFee()
                ));
            }
            // Views are refreshed only for the distrib action, after both sums have been set.
            listener.updateViews();
        }
    }

}
