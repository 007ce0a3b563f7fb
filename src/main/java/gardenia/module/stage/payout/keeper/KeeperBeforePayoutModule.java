/*
 * Runs the keeper payout step before processing. It registers itself with ModuleStore, keeps the
 * environment and logs the pack. If isNeedChange holds it calls changeToPin; otherwise it passes
 * the payment on towards processing with toNextModule.
 */
package gardenia.module.stage.payout.keeper;

import gardenia.module.Environment;
import gardenia.module.ModuleStore;
import gardenia.module.Pack;
import gardenia.module.PackUtility;
import gardenia.module.stage.payout.BeforePayoutModule;
import gardenia.session.Session;

public class KeeperBeforePayoutModule extends BeforePayoutModule {

    @Override
    public void startPayout(Environment environment) {
        ModuleStore.setModule(this);
        this.environment = environment;
        log.info("***** SELECT KEEPER PAYOUT MODULE(BEFORE PROCESSING) ************************************************");

        Pack pack = environment.getPack();
        PackUtility.printPack("Pack", pack);
        if (isNeedChange(pack)) {
            // Only the change branch clears the payment-ending SMS check flag.
            Session.getPaymentEndingState().setSmsCheck(false);
            changeToPin();
        } else {
            log.info("Changeless payment, goto processing");
            toNextModule();
        }
    }
}
