/*
 * Runs the change-return choice before the payment is processed, then hands control to the
 * environment's processing module. startPayout records any donation as the out sum. It then skips
 * change for online payments, runs the inherited processChange when change is due, or goes
 * straight on. The overrides fill in the routes: PIN and timeout both issue a cash-back card for
 * the remaining change, mobile marks the full change as out, and cash results are recorded box by
 * box.
 */
package gardenia.module.stage.payout;

import gardenia.core.hdw.bvr.oper.IssuedCashBackCard;
import gardenia.core.hdw.bvr.oper.NewKeeper2;
import gardenia.module.Environment;
import gardenia.module.ModuleStore;
import gardenia.module.Pack;
import gardenia.module.PackUtility;
import gardenia.module.PayEnv;
import gardenia.session.Session;

import java.util.Map;

import ru.softlogic.cash.Sum;
import ru.softlogic.hardware.currency.set.DenominationSet;
import ru.softlogic.service.comission.SumResult;
import ru.softlogic.storage.cash.BoxId;
import ru.softlogic.system.util.PinCodeGenerator;

/**
 * Модуль, отвечающий за выбор метода возврата денег.
 *
 */
public class BeforePayoutModule extends BasePayoutModule {

    @Override
    public void startPayout(Environment environment) {
        super.startPayout(environment);
        this.environment = environment;

        log.info("\n");
        log.info("***** SELECT PAYOUT MODULE(BEFORE PROCESSING) ************************************************");

        // Registers this instance as the current module before any route can run.
        ModuleStore.setModule(this);
        Pack pack = environment.getPack();
        PackUtility.printPack("Pack", pack);

        SumResult sr = pack.getSumResult();
        // A non-empty donation is set as the keeper's out sum, which getChangeSize later subtracts
        // from the change.
        if (!sr.getDonate().isEmpty()) {
            log.info("Add donate sum out " + sr.getDonate());
            Session.getPayEnv().getKeeper().setSumOut(sr.getDonate());
        }

        if (isNeedChange(pack)) { // надо произвести выдачу сдачи
            if (isOnlineProcessing(pack)) { // Обработка платежа  производится онлайн
                log.info("Need change, but online processing require. Skip change");
                // Online processing skips payout: the full change is set as out and the payment
                // moves on without choosing a route.
                skipPayout(environment.getPack().getSumResult().getChange());
            }
            else {
                processChange();
            }
        }
        else {
            log.info("Changeless payment, goto processing");
            toNextModule();
        }

    }

    @Override
    public int getType() {
        return 4;
    }


    /**
     * Перейти к запросу PIN-кода.
     */
    @Override
    protected void changeToPin() {

        log.info("Payout to cash back card");

        Pack pack = environment.getPack();
        pack.setPaybackType(1);
        Session.getPaymentEndingState().setChType(1);
        // The card carries a freshly generated PIN and the remaining change, and is stored in both
        // the pack and the keeper.
        IssuedCashBackCard issuedCashBackCard = new IssuedCashBackCard(PinCodeGenerator.generate(), getChangeSize(pack));
        log.info("Generate issued CashBack Card: " + issuedCashBackCard);
        environment.getPack().setIssuedCard(issuedCashBackCard);
        Session.getPayEnv().getKeeper().setIssuedCard(issuedCashBackCard);
        toNextModule();

    }

    @Override
    protected void changeToTimeOut() {

        log.info("Payout to cash back card");

        Pack pack = environment.getPack();
        pack.setPaybackType(1);
        // Differs from changeToPin only in the ending state's change type, -1 instead of 1.
        Session.getPaymentEndingState().setChType(-1);
        IssuedCashBackCard issuedCashBackCard = new IssuedCashBackCard(PinCodeGenerator.generate(), getChangeSize(pack));
        log.info("Generate issued CashBack Card: " + issuedCashBackCard);
        environment.getPack().setIssuedCard(issuedCashBackCard);
        Session.getPayEnv().getKeeper().setIssuedCard(issuedCashBackCard);
        toNextModule();

    }

    @Override
    protected void changeToMob() {
        log.info("Payout to mobile");
        Pack p = environment.getPack();
        p.setPaybackType(5);
        Session.getPaymentEndingState().setChType(5);
        PayEnv payEnv = Session.getPayEnv();
        // Uses the pack's full change, not the remainder from getChangeSize.
        payEnv.getKeeper().setSumOut(p.getSumResult().getChange());
        toNextModule();
    }


    @Override
    protected void onCashChangeResult(Map<BoxId, DenominationSet> result, IssuedCashBackCard cashBackCard) {
        log.info("Add change to original pack: " + result);

        Pack pack = environment.getPack();

        // Добавляем купюры, выданные аппаратом
        NewKeeper2 keeper = Session.getPayEnv().getKeeper();
        // Each box's dispensed denominations are recorded in the session keeper.
        for (Map.Entry<BoxId, DenominationSet> e : result.entrySet()) {
            log.info("    Add " + e.getKey() + "->" + e.getValue());
            keeper.addDispensed(e.getKey(), e.getValue());
        }

        // Если при выдаче были проблемы,
        // добавляем в платеж кэшбэк
        if (cashBackCard != null) {
            // A card is present only when the dispenser gave out less than the remaining change
            // and the result was unambiguous.
            keeper.setIssuedCard(cashBackCard);
            pack.setIssuedCard(cashBackCard);
        }

        toNextModule();
    }

    @Override
    protected void toNextModule() {
        // Passes the same environment on to the processing module.
        environment.getModules().getProcessingModule().process(environment);
    }

    private void skipPayout(Sum change) {
        Session.getPayEnv().getKeeper().setSumOut(change);
        toNextModule();
    }

}
