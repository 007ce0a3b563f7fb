/*
 * Cash-in operation for testing a bill validator in the currency given at construction. Each
 * offered bill is written to the test screen, while the accept callback, fraud markers and
 * listener registration are ignored.
 */
package gardenia.module.utility.console;

import javafx.application.Platform;

import plfx.screen.utility.console.bvrtest.BvrTestScreen;

import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.hardware.currency.Sum;
import ru.softlogic.hardware.currency.SumFormatter;
import ru.softlogic.hdw.DeviceId;
import ru.softlogic.hdw.dev.cashacc.CashInOperation;
import ru.softlogic.hdw.dev.cashacc.CashInOperationListener;

class BvrTestOperation implements CashInOperation {

    private final String currency;
    private final BvrTestScreen screen;

    public BvrTestOperation(String currency, BvrTestScreen screen) {
        this.currency = currency;
        this.screen = screen;
    }

    @Override
    public String getCurrency() {
        return currency;
    }

    @Override
    public Sum getAllowedSum() {
        return null;
    }

    // Only shows the inserted bill on the test screen; the bill is always refused
    @Override
    public boolean canAccept(DeviceId di, Denomination denomination) {
        // The screen update goes through Platform.runLater because JavaFX nodes must only be
        // changed on the application thread, and canAccept may be called from another thread.
        Platform.runLater(
                () -> screen.addMessage("-> " + SumFormatter.asStr(denomination)));

        return false;
    }

    @Override
    public boolean isStrongVerify(Denomination dnmntn) {
        // Strong verification is never requested for any denomination.
        return false;
    }

    @Override
    public void onAccept(DeviceId di, Denomination dnmntn) {

    }

    @Override
    public void onFraudMarker(int i) {
    }

    @Override
    public void addOperationListener(CashInOperationListener cl) {
    }

    @Override
    public void removeOperationListener(CashInOperationListener cl) {
    }

    @Override
    public String getToken() {
        // Fixed token identifying this test operation.
        return "Test bill validator";
    }
}
