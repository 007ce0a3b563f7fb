/*
 * Contract for save-template modules; start takes the environment, the sum screen and the parent
 * module used on restore.
 */
package gardenia.module.paytpl;

import gardenia.module.Environment;
import gardenia.module.Module;
import gardenia.module.Restorable;

import plfx.screen.pay.CommonSumScreen;

public interface SavePayTplModule extends Module, Restorable {

    public abstract void start(Environment environment, CommonSumScreen sumScreen, Restorable parent);
}
