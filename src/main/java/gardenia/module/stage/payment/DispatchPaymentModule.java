/*
 * Routes a payment to either the cash or the card payment module, then forwards cancel and schema
 * setup to whichever one it started. _startPayment checks card readiness, the service's payment
 * schema flags and support for the input currency. It then either starts one module directly or
 * lets the user choose through a dialog. toCash and toCard store the chosen module, set the
 * session payment source and pass on the restore pack that _startPayment saved.
 */
package gardenia.module.stage.payment;

import gardenia.app.FxEnv;
import gardenia.core.hdw.bvr.CashManager;
import gardenia.module.Environment;
import gardenia.module.Intent;
import gardenia.module.Pack;
import gardenia.module.PackUtility;
import gardenia.module.card.CardModuleHandler;
import gardenia.session.Session;

import plfx.screen.pay.CommonSumScreen;
import plfx.shell2.dialog.Dialog;

public class DispatchPaymentModule extends BasePaymentModule {
    /**
     * Static, so each new dispatcher replaces the pair of modules that every instance delegates
     * to.
     */
    private static BasePaymentModule cashPaymentModule;
    private static BasePaymentModule cardPaymentModule;
    
    private BasePaymentModule curentPaymentModule;
    /**
     * Kept so toCash and toCard start the chosen module with the same pack, including when the
     * dialog callback calls them after _startPayment has returned.
     */
    private Pack restore;
    
    public DispatchPaymentModule() {
        cashPaymentModule = new CashPaymentModule();
        cardPaymentModule = new CardPaymentModule();
    }

    @Override
    public void _startPayment(Environment environment, CommonSumScreen sumScreen, Pack restore) {
        this.restore = restore;
        
        CardModuleHandler cardHandler = FxEnv.getCardModuleHandler();
        // If any of these checks fails, or the pay keeper is not empty, the flag checks are
        // skipped and cash is started directly.
        if (cardHandler != null && cardHandler.isInit() && cardHandler.isReady()
                && Session.getPayEnv().getKeeper().isEmpty()) {
            int schemaFlags = Session.getService().getPaymentSchemaFlags();
            
            CashManager cashManager = FxEnv.getCashManager();
            String inCurrency = Session.getService().getInCurrency();
            boolean currencyAvailable = cashManager.currencySupport(inCurrency);
            // flag 4: card source; flags 1 and 2: cash sources
            boolean isCardSource = (schemaFlags & 4) != 0;
            // Example: flags 5 with the currency supported gives both sources and the dialog;
            // flags 6 with it unsupported gives card only; flags 3 with it unsupported gives
            // neither, and no module is started.
            boolean isCashSource = currencyAvailable
                    && ((schemaFlags & 1) != 0
                        || (schemaFlags & 2) != 0);
            if (isCardSource && isCashSource) {   
                // A result of 1 means card and any other result means cash; initPaymentSchema runs
                // only after the chosen module has been stored and started.
                Dialog.show("module/payment/dispatch/cash_source", result -> {
                    if(result == 1) {
                        log.info("User select payment to card");
                        toCard(environment, sumScreen);
                    } else {
                        log.info("User select payment to cash");
                        toCash(environment, sumScreen);
                    }
                    initPaymentSchema();
                });
            } else if (isCardSource) {
                toCard(environment, sumScreen);
            } else if (isCashSource) {
                toCash(environment, sumScreen);
            }
        } else {
            toCash(environment, sumScreen);
        }
    }
    
    @Override
    public void toCash(Environment environment, CommonSumScreen sumScreen) {
        log.info("Dispatcher: open cash payment module");
        curentPaymentModule = cashPaymentModule;
        Session.setCurrentPaymentSource(PackUtility.getPaymentSource(0));
        cashPaymentModule._startPayment(environment, sumScreen, restore);
    }
    
    @Override
    public void toCard(Environment environment, CommonSumScreen sumScreen) {
        log.info("Dispathcher: open card payment module");
        curentPaymentModule = cardPaymentModule;
        Session.setCurrentPaymentSource(PackUtility.getPaymentSource(2));
        cardPaymentModule._startPayment(environment, sumScreen, restore);
    }

    @Override
    public void cancel(Intent intent) {
        // Cancelling before any module was started does nothing.
        if(curentPaymentModule != null) {
            curentPaymentModule.cancel(intent);
        }
    }

    @Override
    public void initPaymentSchema() {
        // Relies on toCash or toCard having run first, since it delegates to the module they
        // stored.
        curentPaymentModule.initPaymentSchema();
    }
}
