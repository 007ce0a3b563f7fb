/*
 * Runs a cash deposit to a card: it starts a deposit on the card module, then drives verification
 * and the sum screen once the card module asks for cash. _startOperation registers a
 * DepositOperationListener on the shared card module handler and passes that same listener to
 * cm.deposit. onCashRequire stores the account info and the CashRequireListener, builds the data
 * map and starts verification. Verification ends in onSkipVerify or onVerifyResult, and both reach
 * toPayment, which fills the account fields and starts the payment on a sum screen.
 */
package gardenia.module.input.card;

import gardenia.app.FxEnv;
import gardenia.core.BaseScreenListener;
import gardenia.module.card.CardModuleHandler;
import gardenia.module.stage.processing.BankCardProcessingModule;
import gardenia.session.Session;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javafx.application.Platform;

import ru.softlogic.cards.v2.connector.model.AccountInfo;
import ru.softlogic.cards.v2.connector.model.CardData;
import ru.softlogic.cards.v2.connector.model.OperationDepositResult;
import ru.softlogic.cards.v2.model.CardModuleError;
import ru.softlogic.cards.v2.module.CardInfo;
import ru.softlogic.cards.v2.module.CardModuleResultListener;
import ru.softlogic.cards.v2.module.CashRequireListener;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.StoreHelper;
import ru.softlogic.input.model.screen.ActionType;
import ru.softlogic.input.model.screen.description.ConfirmScreenDescription;
import ru.softlogic.input.model.screen.description.SumScreenDescription;

public class CashToCardInputModule extends BaseCardInputModule {
	/**
	 * Created in onCashRequire, so the verification callbacks and toPayment depend on
	 * onCashRequire having run first.
	 */
	private Map<String, Object> data;

	private AccountInfo ai;

	@Override
	protected void _startOperation() {
		try {
			log.info("Start card operation");
			env.getModules().setProcessingModule(new BankCardProcessingModule());
			// The listener is stored in the handler and then read back from it, so the deposit
			// uses the instance the handler holds.
			FxEnv.getCardModuleHandler().setOperationDepositResultListener(new DepositOperationListener());

			cm.deposit(FxEnv.getCardModuleHandler().getOperationDepositResultListener());
			log.info("Done");
		} catch (Exception ex) {
			exit(ex);
		}
	}

	@Override
	protected void onClosed() {
		log.info("Cash to card operation closed. Exit from module");
		exit();
	}

	private class DepositOperationListener implements CardModuleResultListener<OperationDepositResult> {
		@Override
		public void onError(final CardModuleError cme, final String message) {
			Platform.runLater(() -> {
				log.info("Deposit operation error: " + cme + ", " + message);
				hideWait();
				exit(cme, message);
			});
		}

		@Override
		public void onResult(OperationDepositResult t, CardInfo ci) {
			// This module does not process a deposit result; receiving one exits with an
			// exception.
			exit(new IllegalAccessException("Can not invoke method in CashToCardInputModule"));
		}

		@Override public void onCardData(CardData cd) {}
	}

	@Override
	public void onCashRequire(boolean b, AccountInfo ai, CashRequireListener cl) {
		Platform.runLater(() -> {
			log.info("On cash require " + ai);
			this.ai = ai;

			hideWait();
			// Only the card-side cash listener is kept, and the bank-side one is set to null.
			FxEnv.getCardModuleHandler().setCashRequireListener(cl);
			FxEnv.getCardModuleHandler().setBankCashRequireListener(null);

			log.info("Show commission dialog ");
			data = new HashMap<>();

			// With no account info, the number field starts as an empty string instead of failing
			// on null.
			String number = Optional.ofNullable(ai).map(AccountInfo::getNumber).orElse("");
			data.put("id1", new InputElement("id1", CardModuleHandler.getMessage("title_number"), number));

			// Cancelling from the verification screens is forwarded to the card module's cash
			// listener.
			cancelListener = cl::onCancel;

			startVerify(data);
		});
	}

	@Override
	protected void onSkipVerify() {
		log.info("onSkipVerify");
		toPayment();
	}

	@Override
	protected void onVerifyResult(Map<String, Object> result) {
		StoreHelper.mergeVerifyResult(data, result);
		// The confirm screen appears only when the session service reports flag 2048; otherwise
		// verification goes straight to payment.
		if (Session.getService().isFlagExist(2048L)) {
			log.info("Show confirm after online verify");
			ConfirmScreenDescription sd = new ConfirmScreenDescription();
			sd.setType("confirm/multiple");
			showScreenSafe(sd, data, new BaseScreenListener() {
				public void onAction(String action, Map<String, Object> data, Runnable cl) {
					// Any action other than next cancels the operation.
					if (ActionType.isNext(action))
						toPayment();
					else
						cancel(null);
				}
			});
		} else {
			log.info("Skip showing confirm after online verify");
			toPayment();
		}
	}

	private void toPayment() {
		SumScreenDescription ssd = new SumScreenDescription();
		ssd.setType("sum");

		// When account info is present, id1 is replaced with its number and the currency code and
		// account type are added; without it, the data goes to payment as verification left it.
		if (ai != null) {
			data.put("id1", new InputElement("id1", CardModuleHandler.getMessage("title_number"), ai.getNumber()));
			data.put("id2", new InputElement("id2", CardModuleHandler.getMessage("title_currency"), ai.getCurrency().getAlphaCode()));
			data.put("type", new InputElement("type", CardModuleHandler.getMessage("title_type"), ai.getType().getStringCode(),
					String.valueOf(ai.getType()), 0));
		}

		_startPayment(env, ssd, data);
	}
}
