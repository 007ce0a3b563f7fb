/*
 * Runs the change stage after processing. Any donated part of the change is first moved into its
 * own deferred operation. The remaining change is then paid by mobile top-up, by a cash-back card
 * with a generated PIN, or in cash, or it is skipped when none is needed. Each branch queues a new
 * operation through the connector and ends by handing the environment to the print module. A
 * card's PIN and nominal are also copied into the environment's print operation when one is set.
 */
package gardenia.module.stage.payout;

import gardenia.app.FxEnv;
import gardenia.core.hdw.bvr.oper.IssuedCashBackCard;
import gardenia.core.hdw.bvr.oper.NewKeeper2;
import gardenia.core.hdw.prt.PrnUtils;
import gardenia.module.Environment;
import gardenia.module.ModuleStore;
import gardenia.module.Pack;
import gardenia.module.PackUtility;
import gardenia.session.Session;
import gardenia.utils.FinUtils;

import java.util.Date;
import java.util.Map;

import ru.softlogic.cash.Keeper;
import ru.softlogic.cash.Sum;
import ru.softlogic.hardware.currency.set.DenominationSet;
import ru.softlogic.hdw.dev.printer.spooler.PrinterJob;
import ru.softlogic.operation.Operation;
import ru.softlogic.service.comission.SumResult;
import ru.softlogic.storage.cash.BoxId;
import ru.softlogic.system.util.PinCodeGenerator;

/**
 * Модуль выдачи сдачи после обработки платежа
 */
public class AfterPayoutModule extends BasePayoutModule {

	/**
	 * Start payout module
	 */
	@Override
	public void startPayout(Environment environment) {
		super.startPayout(environment);
		log.info("\n");
		log.info("***** SELECT PAYOUT MODULE(AFTER PROCESSING) ************************************************");
		ModuleStore.setModule(this);
		Pack pack = environment.getPack();
		PackUtility.printPack("Pack", pack);
		SumResult sr = pack.getSumResult();
		// A donate operation is queued and the sum result is rebuilt with only the change reduced;
		// change 100 with donate 30 gives change 70, donate still 30, and every other part is
		// copied.
		if (!sr.getDonate().isEmpty()) {
			log.info("Generate deferred donate payment");
			Operation ch = PackUtility.createDonateChange(pack);
			log.info("Operation: " + ch + ", result: " + ch.getSumResult());
			FxEnv.getConnector().putOperation(ch);
			SumResult srNew = new SumResult(sr.getCash(), sr.getCashLess(), sr.getOut(), sr.getOutProv(), sr.getCommission(),
					sr.getChange().sub(sr.getDonate()), sr.getDonate(), sr.getProviderFee());
			pack.setSumResult(srNew);
		}
		// 5 - change to mobile
		if (pack.getPaybackType() == 5) {
			// A pack already marked for mobile payback skips the need-change check entirely.
			log.info("Generate deferred mobile payment");
			Operation ch = PackUtility.createMobileChange(pack);
			log.info("Change operation: " + ch);
			FxEnv.getConnector().putOperation(ch);
			if (pack.getService().isPrintSingleCheckOnMobileChange()) {
				// Only the first job built for the operation is printed, and only when the service
				// asks for a single check on mobile change.
				FxEnv.getPrintSpooler().print((PrinterJob) PrnUtils.createPrinterJob(ch, false).get(0));
			}
			toNextModule();
		} else {
			if (isNeedChange(pack)) {
				log.info("Process change");
				processChange();
			} else {
				log.info("Change is not needed");
				toNextModule();
			}
		}
	}

	/**
	 * Get payout module type
	 */
	@Override
	public int getType() {
		return 6;
	}

	@Override
	protected void changeToPin() {
		log.info("Payout to cash back card");
		Pack pack = environment.getPack();
		// The fixed-sum flag is cleared and payback type 1 is set in both the pack and the ending
		// state before conversion, so the converted operation is built from the updated pack.
		pack.setFixedSum(false);
		pack.setPaybackType(1);
		Session.getPaymentEndingState().setChType(1);
		Sum cs = getChangeSize(pack);
		// The card's nominal is the full change size, which the operation's keeper records as
		// payback and its sum result as full change.
		IssuedCashBackCard issuedCashBackCard = new IssuedCashBackCard(PinCodeGenerator.generate(), cs);
		log.info("Generate issued CashBack Card: " + issuedCashBackCard);
		pack.setIssuedCard(issuedCashBackCard);
		setPinCodeToPrint(issuedCashBackCard);
		Operation ost = PackUtility.convert(pack);
		Keeper keeper = new Keeper();
		keeper.addPayback(cs);
		ost.setDate(new Date());
		ost.setKeeper(keeper);
		ost.setSumResult(FinUtils.createFullChange(cs));
		ost.setChangeDate(pack.getDate());
		FxEnv.getConnector().putOperation(ost);
		toNextModule();
	}

	@Override
	protected void changeToTimeOut() {
		// Issues a card like changeToPin, but the ending state gets -1 and the pack's fixed-sum
		// flag is left unchanged.
		Pack pack = environment.getPack();
		pack.setPaybackType(1);
		Session.getPaymentEndingState().setChType(-1);
		Sum cs = getChangeSize(pack);
		IssuedCashBackCard issuedCashBackCard = new IssuedCashBackCard(PinCodeGenerator.generate(), cs);
		pack.setIssuedCard(issuedCashBackCard);
		setPinCodeToPrint(issuedCashBackCard);
		Operation ost = PackUtility.convert(pack);
		Keeper keeper = new Keeper();
		keeper.addPayback(cs);
		ost.setDate(new Date());
		ost.setKeeper(keeper);
		ost.setSumResult(FinUtils.createFullChange(cs));
		ost.setChangeDate(pack.getDate());
		FxEnv.getConnector().putOperation(ost);
		toNextModule();
	}

	@Override
	protected void changeToMob() {
		log.info("Payout to mobile");
		Pack pack = environment.getPack();
		// The pack is marked with payback type 5 before the mobile change operation is built from
		// it.
		pack.setPaybackType(5);
		Session.getPaymentEndingState().setChType(5);
		Operation ch = PackUtility.createMobileChange(pack);
		FxEnv.getConnector().putOperation(ch);
		if (pack.getService().isPrintSingleCheckOnMobileChange()) {
			FxEnv.getPrintSpooler().print((PrinterJob) PrnUtils.createPrinterJob(ch, false).get(0));
		}
		toNextModule();
	}

	@Override
	protected void onCashChangeResult(Map<BoxId, DenominationSet> dispensed,
			IssuedCashBackCard cashBackCard) {
		log.info("Generate new payment");
		Pack pack = environment.getPack();
		NewKeeper2 k = Session.getPayEnv().getKeeper();
		// Dispensed denominations per box are added to the session keeper, which is reset only
		// after the operation has been queued.
		for (Map.Entry<BoxId, DenominationSet> entry : dispensed.entrySet()) {
			k.addDispensed(entry.getKey(), entry.getValue());
		}
		if (cashBackCard != null) {
			k.setIssuedCard(cashBackCard);
			pack.setIssuedCard(cashBackCard);
			setPinCodeToPrint(cashBackCard);
		}
		Operation ost = PackUtility.convert(pack);
		Keeper inKeeper = new Keeper();
		Sum cs = getChangeSize(pack);
		// Unlike the card branches, the change size goes into the operation's keeper through
		// FinUtils.add, and an empty keeper is set as its change.
		FinUtils.add(inKeeper, cs);
		ost.setDate(new Date());
		ost.setKeeper(inKeeper);
		Keeper chKeeper = new Keeper();
		ost.setChange(chKeeper);
		ost.setSumResult(FinUtils.createFullChange(cs));
		ost.setChangeDate(pack.getDate());
		FxEnv.getConnector().putOperation(ost);
		k.reset();
		toNextModule();
	}

	@Override
	protected void toNextModule() {
		// Every branch of this stage ends here, so printing always follows payout.
		environment.getModules().getPrintModule().print(environment);
	}

	private void setPinCodeToPrint(IssuedCashBackCard issuedCashBackCard) {
		// Skipped when there is no print operation; the card is still stored on the pack.
		if (environment.getPrintOperation() != null) {
			environment.getPrintOperation().setPinCode(issuedCashBackCard.getPincode());
			environment.getPrintOperation().setPinCodeNominal(issuedCashBackCard.getNominal());
		}
	}

}
