/*
 * Runs the keeper payout step after processing. It records the environment, registers itself as
 * the current module and logs the pack. It then either calls changeToPin when isNeedChange reports
 * change, or moves on to the next module.
 */
package gardenia.module.stage.payout.keeper;

import gardenia.module.Environment;
import gardenia.module.ModuleStore;
import gardenia.module.Pack;
import gardenia.module.PackUtility;
import gardenia.module.stage.payout.AfterPayoutModule;
import gardenia.session.Session;

public class KeeperAfterPayoutModule extends AfterPayoutModule {

    @Override
    public void startPayout(Environment environment) {
        log.info("***** SELECT KEEPER PAYOUT MODULE(AFTER PROCESSING) ************************************************");
        this.environment = environment;
        ModuleStore.setModule(this);

        Pack pack = environment.getPack();
        PackUtility.printPack("Pack", pack);
        if (isNeedChange(pack)) {
            log.info("Process change");
            // The payment-ending SMS check flag is cleared only on this branch; the no-change
            // branch leaves it as it was.
            Session.getPaymentEndingState().setSmsCheck(false);
            changeToPin();
        } else {
            log.info("Change is not needed");
            toNextModule();
        }
    }

}
