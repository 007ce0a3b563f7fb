/*
 * Last step of the collection chain. Flag 64 enables an optional run of a utility module, and flag
 * 128 makes it ask first. It ends the chain and signals the shared Waiter on every path.
 */
package gardenia.core.hdw.bvr.col;

import gardenia.module.utility.UtilityModuleFactory;

import org.apache.log4j.Logger;

import plfx.shell2.dialog.Dialog;

import ru.softlogic.storage.cash.BoxId;

class ConsoleHandler extends UtilityHandler implements Handler {
    private final Waiter waiter;
    private final Logger log;
    
    public ConsoleHandler(Waiter waiter, Logger log) {
        this.waiter = waiter;
        this.log = log;
    }

    /**
     * Empty on purpose so the chain stops here.
     */
    @Override
    protected void next(BoxId request) {
    }

    @Override
    public void process(BoxId request) {
        log.info("Process console open");
        // flag 64: console step enabled, flag 128: ask before opening
        if (hasFlag(64)) {
            // With flag 64 set but 128 clear, the console is opened without a question.
            if (hasFlag(128)) {
                log.info("Ask a question");
                Dialog.show("action/stackout/console", (actionId) -> {
                    if (isMakeAction(actionId)) UtilityModuleFactory.runQuietly(2);
                    else log.info("User skip this action");
                });
            } else UtilityModuleFactory.runQuietly(2);
        } else log.info("Disabled, skip this step");
        // Called on every path, after Dialog.show returns rather than inside its callback.
        waiter.finish();
    }
}
