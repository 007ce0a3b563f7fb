/*
 * Contract for modules that finish a payment given its environment.
 */
package gardenia.module.stage.ending;

import gardenia.module.Environment;
import gardenia.module.Module;

public interface EndingModule extends Module {

    public abstract void end(Environment environment);
}
