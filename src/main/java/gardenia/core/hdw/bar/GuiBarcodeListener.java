/*
 * Wraps another BarcodeListener and hands each scanned code to it through
 * TerminalPlatform.runLater instead of calling it directly; with a null inner listener every code
 * is dropped.
 */
package gardenia.core.hdw.bar;

import plfx.util.TerminalPlatform;

import ru.softlogic.hdw.dev.barcode.BarcodeListener;

public class GuiBarcodeListener implements BarcodeListener {
    private final BarcodeListener listener;

    public GuiBarcodeListener(BarcodeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBarcode(String string) {
        if(listener != null) {
            TerminalPlatform.runLater(() -> { listener.onBarcode(string); });
        }
    }
}
