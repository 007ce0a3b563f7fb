/*
 * Base for save-template modules: start requires a non-null parent, registers this module in
 * ModuleStore, stores the environment and runs _start; restore re-registers and passes the kept
 * parent to _restore.
 */
package gardenia.module.paytpl;

import gardenia.module.Environment;
import gardenia.module.ModuleStore;
import gardenia.module.Restorable;

import java.util.Objects;

import plfx.screen.pay.CommonSumScreen;

public abstract class BaseSavePayTplModule extends BasePayTplModule implements SavePayTplModule {

    private Restorable parent;

    @Override
    public int getType() {
        return 15;
    }

    @Override
    public void start(Environment environment, CommonSumScreen sumScreen, Restorable parent) {
        log.info("\n");
        log.info("***** SELECT PAYTPL_SAVE MODULE *********************************************");
        Objects.requireNonNull(parent, "Родительский модуль не должен быть null");
        ModuleStore.setModule(this);

        env = environment;
        _start(environment, sumScreen);
        // Assigned only after _start returns, so _start cannot read it; it is kept for restore.
        this.parent = parent;
    }

    @Override
    public void restore() {
        ModuleStore.setModule(this);
        _restore(this.parent);
    }

    protected abstract void _start(Environment environment, CommonSumScreen sumScreen);

    protected abstract void _restore(Restorable parent);
}
