/*
 * Second step of the collection chain, for the default coin box. The step runs when flag 4 is set
 * and either the coin box holds something or a coin validator is present. Flag 8 decides whether
 * to ask first. A declined dialog sends a void collection event for the coin box and moves on, as
 * does a disabled step. A missing coin box is logged and the chain continues.
 */
package gardenia.core.hdw.bvr.col;

import gardenia.app.FxEnv;
import gardenia.app.SystemProp;

import org.apache.log4j.Logger;

import plfx.shell2.dialog.Dialog;

import ru.softlogic.srv.api.event.EventType;
import ru.softlogic.storage.cash.Box;
import ru.softlogic.storage.cash.BoxId;
import ru.softlogic.storage.cash.BoxNotFoundException;
import ru.softlogic.storage.cash.StoreManager;

class CoinCollectionHandler extends UtilityHandler implements Handler {
    private final Handler next;
    private final Logger log;

    public CoinCollectionHandler(Handler next, Logger log) {
        this.next = next;
        this.log = log;
    }

    @Override
    protected void next(BoxId request) {
        next.process(request);
    }

    @Override
    public void process(BoxId request) {
        log.info("Process coin collection");
        try {
            // Looked up for every request, whatever box the request names, since this step always
            // concerns the default coin box.
            Box box = StoreManager.getBox(CollectionRequest.DEFAULT_COIN_BOX);
            // flag 4: coin collection enabled, flag 8: ask before collecting
            if (hasFlag(4) && (!box.isEmpty() || FxEnv.getCoinValidator() != null))
                if (hasFlag(8)) {
                    log.info("Ask a question");
                    Dialog.show("action/stackout/collect_coin", (actionId) -> {
                        // 0 confirms; -1 confirms only when auto collection is on
                        if (actionId == 0 || actionId == -1 && SystemProp.isAutoCollection())
                            makeCollection(CollectionRequest.DEFAULT_COIN_BOX, request, null);
                        else {
                            log.info("User skip this action");
                            // The void event names the coin box, not the incoming request's box.
                            sendEvent(EventType.VoidMoneyCollection, CollectionRequest.DEFAULT_COIN_BOX);
                            next(request);
                        }
                    });
                }
                else makeCollection(CollectionRequest.DEFAULT_COIN_BOX, request, null);
            else {
                log.info("Disabled or nothing to do, skip this step");
                next(request);
            }
        } catch (BoxNotFoundException ex) {
            // A missing box does not stop the chain: the request still reaches the console step.
            log.info("Error on obtain coin box", ex);
            next(request);
        }
    }
}
