/*
 * Declares the present stage's single entry point, taking the payment environment.
 */
package gardenia.module.stage.present;

import gardenia.module.Environment;
import gardenia.module.Module;

public interface PresentModule extends Module {
	public void takePresent(Environment environment);
}
