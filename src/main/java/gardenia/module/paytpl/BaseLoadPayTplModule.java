/*
 * Base for load-template modules: start registers this module as current in ModuleStore and puts
 * the environment in the inherited env field before handing off to _start; restore re-registers
 * before calling _restore.
 */
package gardenia.module.paytpl;

import gardenia.module.Environment;
import gardenia.module.ModuleStore;

public abstract class BaseLoadPayTplModule extends BasePayTplModule implements LoadPayTplModule {

    @Override
    public int getType() {
        return 14;
    }

    @Override
    public void start(Environment environment) {
        log.info("\n");
        log.info("***** SELECT PAYTPL_LOAD MODULE ***********************************************");
        ModuleStore.setModule(this);

        env = environment;
        _start(environment);
    }

    @Override
    public void restore() {
        ModuleStore.setModule(this);
        _restore();
    }

    protected abstract void _start(Environment environment);

    protected abstract void _restore();

}
