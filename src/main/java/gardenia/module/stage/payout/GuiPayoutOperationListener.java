/*
 * Wraps another dispenser OperationListener and reposts each of its four callbacks through
 * TerminalPlatform.runLater, so the wrapped listener is called through the platform rather than
 * directly on the thread that reported the event. A null parent is rejected at construction.
 */
package gardenia.module.stage.payout;

import java.util.List;

import plfx.util.TerminalPlatform;

import ru.softlogic.hardware.currency.Sum;
import ru.softlogic.hdw.dev.cashdisp.OperationDispenseResult;
import ru.softlogic.hdw.dev.cashdisp.OperationListener;

public class GuiPayoutOperationListener implements OperationListener {
    
    private OperationListener parent;

    public GuiPayoutOperationListener(OperationListener parent) {
        if (parent == null) {
            throw new NullPointerException("OperationListener is null");
        }
        this.parent = parent;
    }
    
    @Override
    public void onProgress(List<Sum> result) {
        TerminalPlatform.runLater(() -> {
            parent.onProgress(result);
        });
    }

    @Override
    public void onResult(OperationDispenseResult result) {
        TerminalPlatform.runLater(() -> {
            parent.onResult(result);
        });
    }

    @Override
    public void onError() {
        TerminalPlatform.runLater(() -> {
            parent.onError();
        });
    }

    @Override
    public void onPrepareError() {
        TerminalPlatform.runLater(() -> {
            parent.onPrepareError();
        });
    }
    
}
