/*
 * Contract for a module that processes the environment's current pack.
 */
package gardenia.module.stage.processing;

import gardenia.module.Environment;
import gardenia.module.Module;

public interface ProcessingModule extends Module {
    
    void process(Environment environment);
    
}
