/*
 * Abstract Module base that reports no barcode scanner listener, returning null.
 */
package gardenia.module;

import ru.softlogic.hdw.dev.barcode.BarcodeListener;

/**
 * Пустая реализация
 */
public abstract class BaseModule implements Module {

    @Override
    public BarcodeListener getBarcodeScannerListener() {
        return null;
    }
}
