/*
 * Load module that loads nothing: _start goes straight to the input module, cancel is a no-op, and
 * restore steps back with back().
 */
package gardenia.module.paytpl;

import gardenia.module.Environment;
import gardenia.module.Intent;

public class LoadPayTplModuleStub extends BaseLoadPayTplModule {

    @Override
    protected void _start(Environment environment) {
        log.info("Stub module, skip load payment template");
        environment.getModules().getInputModule().start(environment);
    }

    @Override
    public void cancel(Intent intent) {
    }

    @Override
    public void _restore() {
        back();
    }
}
