/*
 * Base for present-stage modules. The public entry point logs, registers the module with
 * ModuleStore and then delegates to the subclass's _takePresent. It fixes the module type at 11,
 * the inactivity timeout at -1 and makes cancel do nothing.
 */
package gardenia.module.stage.present;

import gardenia.app.id.LoggerId;
import gardenia.module.Environment;
import gardenia.module.Intent;
import gardenia.module.ModuleStore;
import gardenia.module.input.BaseModule;

import org.apache.log4j.Logger;

public abstract class BasePresentModule extends BaseModule implements PresentModule {

    protected Logger log = LoggerId.PAY;

    @Override
    public final void takePresent(Environment environment) {

        log.info("\n");
        log.info("***** SELECT PRESENT MODULE ***************************************************");

        ModuleStore.setModule(this);

        _takePresent(environment);
    }

    protected abstract void _takePresent(Environment environment);

    @Override
    public int getType() {
        return 11;
    }

    @Override
    public int getInactivityTimeout() {
        return -1;
    }

    @Override
    public void cancel(Intent intent) {
    }
}
