/*
 * Routes each scanned code to the barcode listener of the module that ModuleStore.getModule
 * returns at scan time; the code is dropped if there is no module or it has no listener.
 */
package gardenia.core.hdw.bar;

import gardenia.module.Module;
import gardenia.module.ModuleStore;

import ru.softlogic.hdw.dev.barcode.BarcodeListener;

public class ModuleBarcodeListener implements BarcodeListener {
    @Override
    public void onBarcode(String string) {
        Module m = ModuleStore.getModule();
        if(m != null) {
            BarcodeListener ml = m.getBarcodeScannerListener();
            if(ml != null) {
                ml.onBarcode(string);
            }
        }
    }
}
