/*
 * Balance inquiry built on the base card module: once the user confirms, it asks the card module
 * for a balance and handles the single result. A successful result is split into balance,
 * overdraft and total and then either shown or printed, depending on the printer's state and the
 * user's choice. An error leads to the base class's error dialog, and a closed session leaves the
 * module.
 */
package gardenia.module.input.card;

import gardenia.app.FxEnv;
import gardenia.core.hdw.prt.CustomPrinterJob;
import gardenia.session.Session;

import java.util.HashMap;
import java.util.Map;

import javafx.application.Platform;

import plfx.shell2.dialog.Dialog;

import ru.softlogic.cards.v2.connector.model.Amount;
import ru.softlogic.cards.v2.connector.model.AmountType;
import ru.softlogic.cards.v2.connector.model.CardData;
import ru.softlogic.cards.v2.connector.model.OperationBalanceResult;
import ru.softlogic.cards.v2.model.CardModuleError;
import ru.softlogic.cards.v2.module.CardInfo;
import ru.softlogic.cards.v2.module.CardModuleResultListener;
import ru.softlogic.cash.Sum;

public class CardBalanceInputModule extends BaseCardInputModule {

    @Override
    protected void _startOperation() {
        // запуск операции
        try {
            log.info("Start card operation");
            // Starts the balance operation asynchronously; a failure to start it is handled as an
            // error exit.
            cm.balance(new CardBalanceOperationListener());
            log.info("Done");
        } catch (Exception ex) {
            exit(ex);
        }
    }

    @Override
    protected void onClosed() {
        log.info("Card operation closed. Exit from module");
        exit();
    }

    private class CardBalanceOperationListener implements CardModuleResultListener<OperationBalanceResult> {

        @Override
        public void onCardData(CardData cardData) {
        }

        @Override
        public void onError(CardModuleError cme, String message) {
            Platform.runLater(() -> {
                log.info("Card balance operation error: " + cme + ", " + message);
                hideWait();
                // The wait overlay is closed before the base class shows the dialog matching the
                // card error.
                exit(cme, message);
            });
        }

        @Override
        public void onResult(OperationBalanceResult result, CardInfo cardInfo) {
            log.info("Card balance operation result: " + result);
            // Unlike the base BalanceListener, the sums use the currency alpha code from the
            // operation result, not the session currency. Amounts are narrowed to int.
            Sum balance = new Sum((int) result.getBalance(), result.getCurrency().getAlphaCode());
            int lim = 0;
            if (result.getAdditionalAmounts() != null) {
                // Only ExceedLimit amounts count toward the overdraft, and the last one found
                // wins. For example, balance 500 with ExceedLimit 200 gives total 700.
                for (Amount amount : result.getAdditionalAmounts()) {
                    if (amount.getAmountType() == AmountType.ExceedLimit) {
                        lim = (int) amount.getValue();
                    }
                }
            }
            Sum overdraft = new Sum(lim, result.getCurrency().getAlphaCode());
            Sum total = new Sum(balance.getValue() + lim, result.getCurrency().getAlphaCode());
            Platform.runLater(() -> {
                hideWait();
                // Printing is offered only when the printer is not in error; dialog action 1 shows
                // the balance, any other action prints it.
                if (Session.isPrinterError()) {
                    log.info("Printer in error state");
                    showBalance(balance, overdraft, total);
                } else {
                    log.info("Show question dialog");
                    Dialog.show("module/card/balance/balance_type", (act) -> {
                        log.info("Action on card balance type dialog: " + act);
                        if (act == 1) {
                            showBalance(balance, overdraft, total);
                        } else {
                            printBalance(balance, overdraft, total);
                        }
                    });
                }
            });
        }

        private void showBalance(Sum balance, Sum overdraft, Sum total) {
            log.info("Show dialog with balance");
            // The three sums are put into the session for the balance dialog, which closes the
            // session when dismissed.
            Session.setItem("card_balance", balance);
            Session.setItem("card_overdraft", overdraft);
            Session.setItem("card_total", total);
            Dialog.show("module/card/balance/balance", new SessionClose(null));
        }

        private void printBalance(Sum balance, Sum overdraft, Sum total) {
            log.info("Print balance");
            Map<String, Object> data = new HashMap<>();
            // A copy of the session data is extended with the three sums and sent to the print
            // spooler with the current locale.
            data.putAll(Session.getData());
            data.put("balance", balance);
            data.put("overdraft", overdraft);
            data.put("total", total);
            FxEnv.getPrintSpooler().print(new CustomPrinterJob(data, Session.getLocale(), "card_balance.tpl"));
            Dialog.show("module/card/balance/balance_print", new SessionClose(null));
        }

    }

}
