/*
 * First step of the chain that handles a queued collection request. Flags read through
 * UtilityHandler decide whether bill collection runs, asks first or is skipped. Before asking, it
 * puts device states, the last collection date and the bill box total into the Session for the
 * dialog. It then either collects or records a void collection event. On the skip paths it passes
 * the request to the next handler.
 */
package gardenia.core.hdw.bvr.col;

import gardenia.app.FxEnv;
import gardenia.app.SystemProp;
import gardenia.session.Session;
import gardenia.session.SumFormatter;
import gardenia.utils.FinUtils;

import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

import plfx.shell2.dialog.Dialog;

import ru.softlogic.cash.Sum;
import ru.softlogic.hdw.base.Device;
import ru.softlogic.hdw.dev.cashacc.CashAcceptorDevice;
import ru.softlogic.hdw.dev.printer.PrintSpooler;
import ru.softlogic.hdw.handling.DeviceState;
import ru.softlogic.hdw.handling.HdwMsg;
import ru.softlogic.srv.api.event.EventType;
import ru.softlogic.storage.cash.Box;
import ru.softlogic.storage.cash.BoxId;
import ru.softlogic.storage.cash.StoreManager;

/**
 * The next handler is fixed at construction, so the chain order is set by whoever builds it.
 */
class BillCollectionHandler extends UtilityHandler implements Handler {
    private final Handler next;
    private final Logger log;
    public BillCollectionHandler(Handler next, Logger log) {
        this.next = next;
        this.log = log;
    }
    @Override
    public void process(BoxId request) {
        log.info("Process bill collection");
        // flag 1: bill collection enabled, flag 2: ask before collecting
        if (hasFlag(1)) 
            if (hasFlag(2)) {
                log.info("Ask a question");
                setInSessionCollectionInfo();
                // The outcome is handled in the dialog callback, so process returns before the
                // user answers.
                Dialog.show("action/stackout/collect_cashin", (actionId) -> {
                    if (isMakeAction(actionId)) {
                        // The request is passed both as the box to collect and as the request to
                        // continue with; next is not called here after collecting.
                        makeCollection(request, request, null);
                    } else {
                        log.info("User skip this action");
                        // A declined collection is still reported, as a VoidMoneyCollection event
                        // for the requested box.
                        sendEvent(EventType.VoidMoneyCollection, request);
                        next(request);
                    }
                });
            } else makeCollection(request, request, null);
        else {
            log.info("Disabled, skip this step");
            next(request);
        }
    }
    
    @Override
    protected void next(BoxId request) {
        next.process(request);
    }
    
    /**
     * Any exception is only logged, so missing data never stops the dialog from appearing. Items
     * are set one by one, so a failure partway leaves the earlier ones in the Session.
     */
    private void setInSessionCollectionInfo() {
        try {
            CashAcceptorDevice bv = FxEnv.getBillValidator();
            Session.setItem("bill_acceptor_state", getDeviceState(bv));
            PrintSpooler ps = FxEnv.getPrintSpooler();
            Session.setItem("printer_state", getDeviceState(ps));
            Box box = StoreManager.getBox(CollectionRequest.DEFAULT_BILL_BOX);
            if (box != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
                Session.setItem("last_collection_date", box.getLastEmpty() != null ? 
                        sdf.format(box.getLastEmpty()) : "-");
                Map<String, Integer> sumMap = FinUtils.getTotalBoxSum(box);
                // An empty box still shows a sum: the default currency with 0.
                if (sumMap.isEmpty()) sumMap.put(SystemProp.getDefaultCurrency(), 0);
                // Each currency total is formatted separately and joined with commas in the map's
                // iteration order; for two currencies this gives "sum1,sum2".
                String strTotalSum = String.join(",", sumMap.entrySet().stream().map(e -> {
                    return SumFormatter.format(new Sum(e.getValue(), e.getKey()));
                }).collect(Collectors.toList()));
                Session.setItem("bill_collection_sum", strTotalSum);
            }
        } catch (Exception ex) {
            log.warn(ex, ex);
        }
    }
    
    /**
     * Returns null when the device is absent; otherwise the state text from HdwMsg, followed by
     * vendor and model when device info is available.
     */
    private String getDeviceState(Device dev) {
        if (dev != null) {
            DeviceState bvState = dev.getLastState();
            String state = HdwMsg.getState(bvState.getDeviceClass(), bvState.getState());
            StringBuilder sb = new StringBuilder(state);
            if (dev.getLastInfo() != null) 
                sb.append(" ").append(dev.getLastInfo().getVendor())
                    .append(" ").append(dev.getLastInfo().getModel());
            return sb.toString();
        } else return null;
    }
}
