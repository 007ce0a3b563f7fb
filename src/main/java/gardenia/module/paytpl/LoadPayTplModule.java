/*
 * Contract for modules that load a payment template; start takes only the environment.
 */
package gardenia.module.paytpl;

import gardenia.module.Environment;
import gardenia.module.Module;
import gardenia.module.Restorable;

public interface LoadPayTplModule extends Module, Restorable {

    public abstract void start(Environment environment);
}
