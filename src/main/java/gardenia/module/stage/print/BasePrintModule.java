/*
 * Base for print-stage modules. print logs, registers the module with ModuleStore and then calls
 * the subclass's _print. It fixes the module type at 12 and the inactivity timeout at -1, and
 * makes cancel do nothing.
 */
package gardenia.module.stage.print;

import gardenia.app.id.LoggerId;
import gardenia.module.Environment;
import gardenia.module.Intent;
import gardenia.module.ModuleStore;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.dev.barcode.BarcodeListener;

public abstract class BasePrintModule implements PrintModule {

    protected Logger log = LoggerId.PAY;

    @Override
    public final void print(Environment environment) {

        log.info("\n");
        log.info("***** SELECT PRINTING MODULE **************************************************");

        ModuleStore.setModule(this);

        _print(environment);

    }

    protected abstract void _print(Environment environment);

    @Override
    public int getType() {
        return 12;
    }

    @Override
    public int getInactivityTimeout() {
        return -1;
    }

    @Override
    public void cancel(Intent intent) {
    }
    
    @Override
    public final BarcodeListener getBarcodeScannerListener() {
        return null;
    }

}
