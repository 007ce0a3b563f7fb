/*
 * Requests a card statement from the card module and, when it arrives, prints it as a receipt and
 * shows a closing dialog. _startOperation passes a StatementOperationListener to cm.statement. The
 * listener's callbacks move their work to the JavaFX application thread with Platform.runLater.
 * There an error hides the wait indicator and exits with the error, while a result is turned into
 * a print data map for the spooler.
 */
package gardenia.module.input.card;

import gardenia.app.FxEnv;
import gardenia.core.hdw.prt.CustomPrinterJob;
import gardenia.session.Session;

import java.util.HashMap;
import java.util.Map;

import javafx.application.Platform;

import plfx.shell2.dialog.Dialog;

import ru.softlogic.cards.v2.connector.model.AccountInfo;
import ru.softlogic.cards.v2.connector.model.CardData;
import ru.softlogic.cards.v2.connector.model.OperationStatementResult;
import ru.softlogic.cards.v2.model.CardModuleError;
import ru.softlogic.cards.v2.module.CardInfo;
import ru.softlogic.cards.v2.module.CardModuleResultListener;

public class CardReportInputModule extends BaseCardInputModule {
	@Override
	protected void _startOperation() {
		try {
			log.info("Start card operation");
			cm.statement(new StatementOperationListener());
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

	private class StatementOperationListener implements CardModuleResultListener<OperationStatementResult> {

		@Override
		public void onError(final CardModuleError cme, final String message) {
			Platform.runLater(() -> {
				log.info("Card statement operation error: " + cme + ", " + message);
				hideWait();
				exit(cme, message);
			});
		}

		@Override
		public void onResult(OperationStatementResult r, CardInfo ci) {
			Platform.runLater(() -> {
				log.info("Card operation statement result: " + r);

				log.info("Printing statement result");
				Map<String, Object> data = new HashMap<>();
				data.put("operations", r.getOperations());

				// Concatenating with "" turns each value into a string, so a null value becomes
				// the text "null"; for example, a null RRN is stored as "null".
				data.put("pan", ci.getPan() + "");
				data.put("auth", r.getAuthIdentResponse() + "");
				data.put("merchant", r.getMerchant() + "");
				data.put("terminal", r.getTerminal() + "");
				data.put("rrn", r.getRrn() + "");
				data.put("stan", r.getStan() + "");

				AccountInfo ai = ci.getAccountInfo();
				// The account key is added only when account info exists, so otherwise the
				// template gets no "account" entry.
				if (ai != null) {
					data.put("account", ai.getNumber());
				}

				FxEnv.getPrintSpooler().print(new CustomPrinterJob(data, Session.getLocale(), "card_report.tpl"));
				Dialog.show("module/card/report/report_print", new SessionClose(null));
			});
		}

		@Override public void onCardData(CardData cd) {}
	}
}
