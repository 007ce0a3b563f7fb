/*
 * Declares the print stage's single entry point, taking the payment environment.
 */
package gardenia.module.stage.print;

import gardenia.module.Environment;
import gardenia.module.Module;

public interface PrintModule extends Module {

    public void print(Environment environment);

}
