/*
 * Payout-stage module contract: a Module that is started with an Environment to begin returning
 * change.
 */
package gardenia.module.stage.payout;

import gardenia.module.Environment;
import gardenia.module.Module;

public interface PayoutModule extends Module {

    /**
     * Стартует процесс выдачи сдачи 
     */
    void startPayout(Environment environment);

}
