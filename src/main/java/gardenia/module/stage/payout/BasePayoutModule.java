/*
 * Decides how a payment's leftover change is returned, then carries out the chosen route.
 * processChange gets a bit mask of allowed return kinds from getChangeTypes. That method drops
 * cash when the dispenser dry run yields no counts, and drops or redirects the mobile top-up after
 * checking the operator, the menu and the limits. A single allowed kind is acted on directly;
 * otherwise a dialog is shown and ChangeTypeListener picks the route. Cash return runs a
 * PayoutTask, whose outcome comes back through onPayoutResult or onPayoutFailure, and subclasses
 * supply the final steps through the abstract methods. startPayout must set environment before any
 * other method reads it.
 */
package gardenia.module.stage.payout;

import gardenia.app.FxEnv;
import gardenia.app.SystemProp;
import gardenia.app.id.LoggerId;
import gardenia.core.BaseCommissionCalculator;
import gardenia.core.BaseScreenListener;
import gardenia.core.hdw.bvr.oper.IssuedCashBackCard;
import gardenia.core.menu.MenuUtils;
import gardenia.core.menu.MobileSearchVisitor;
import gardenia.module.Environment;
import gardenia.module.Intent;
import gardenia.module.Pack;
import gardenia.module.PackUtility;
import gardenia.module.PayEnv;
import gardenia.module.Payment;
import gardenia.module.input.InitModuleHelper;
import gardenia.msg.Messages;
import gardenia.session.Session;
import gardenia.utils.CompatUtils;
import gardenia.utils.FinUtils;

import java.util.Map;
import java.util.Optional;
import java.util.stream.IntStream;

import org.apache.log4j.Logger;

import plfx.screen.CommonScreen;
import plfx.screen.ScreenCreateException;
import plfx.screen.ScreenStore;
import plfx.shell2.dialog.Dialog;
import plfx.shell2.dialog.DialogListener;

import ru.softlogic.cash.Keeper;
import ru.softlogic.cash.Sum;
import ru.softlogic.hardware.currency.set.DenominationSet;
import ru.softlogic.hdw.dev.barcode.BarcodeListener;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.field.InitException;
import ru.softlogic.input.model.screen.ActionType;
import ru.softlogic.input.model.screen.description.ScreenDescription;
import ru.softlogic.parser.ParseException;
import ru.softlogic.payout.Payout;
import ru.softlogic.payout.PayoutFacade;
import ru.softlogic.payout.PayoutRequest;
import ru.softlogic.payout.PayoutResult;
import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.service.ProcessingType;
import ru.softlogic.reference.service.Service;
import ru.softlogic.service.comission.Commission;
import ru.softlogic.service.comission.SumResult;
import ru.softlogic.services.identify.IdentifyService;
import ru.softlogic.storage.cash.BoxId;

/**
 * Модуль, отвечающий за выбор метода возврата денег.
 *
 */
public abstract class BasePayoutModule implements PayoutModule {

    protected Logger log = LoggerId.PAY;
    /**
     * Set by startPayout; every change method reads the pack from it, so calling one earlier fails
     * on a null environment.
     */
    protected Environment environment;

    /**
     * Screen description for the SMS phone entry, read on the first pinToSms call that shows the
     * screen and reused afterwards.
     */
    protected ScreenDescription smsDescr;

    @Override
    public void startPayout(Environment environment) {
        this.environment = environment;
    }

    @Override
    public int getInactivityTimeout() {
        return -1;
    }

    @Override
    public BarcodeListener getBarcodeScannerListener() {
        return null;
    }

    /**
     * Masks the allowed kinds to the low four bits, so 0x10 only matters inside getChangeTypes. It
     * stores the remaining change in the session as sum_change, then branches on how many bits
     * remain. Zero or one bit is acted on directly; two or three open a dialog whose id is built
     * from the count and the two-digit hex mask, e.g. mask 0x0c gives count 2 and id
     * module/payout/payout_2_0c. All four bits are logged as an error and go to the PIN route.
     */
    protected void processChange() {
        int ct = getChangeTypes(environment.getPack());
        ct &= 0x0f;
        String cts = String.format("%02x", ct);
        Sum ch = getChangeSize(environment.getPack());
        Session.setItem("sum_change", ch);
        log.info(
                "Process change, types: " + Messages.getChangeFlags(ct) + "(0x" + cts + ")");
        int cnt = getChangeCounts(ct);
        log.debug("Change count: " + cnt);
        if (cnt < 2) {
            // With at most one bit set the mask equals that bit; 0, or only the lowest bit 1,
            // falls through to pinToSms.
            switch (ct) {
                case 2:
                    changeToSrv();
                    break;
                case 4:
                    changeToCash();
                    break;
                case 8:
                    changeToMob();
                    break;
                default:
                    pinToSms();
                    break;
            }
        }
        else if (cnt == 2 || cnt == 3) {
            String did = "module/payout/payout_" + cnt + "_" + cts;
            log.info("Open " + did);
            Dialog.show(did, new ChangeTypeListener());
        }
        else {
            log.error("Too many change variants");
            pinToSms();
        }
    }

    /**
     * Определяет число допустимых вариантов возврата.
     */
    protected int getChangeCounts(int ct) {

        // Counts the set bits among the lowest four; e.g. 0x0e (bits 1, 2 and 3) gives 3, while
        // 0x10 alone gives 0.
        long count = IntStream.range(0, 4).filter(i -> (ct & (1 << i)) > 0).count();

        return (int) count;
    }

    /**
     * Доступные виды возврата
     */
    protected int getChangeTypes(Pack pack) {

        // Starts from the current service's configured mask; the cash and mobile bits may be
        // cleared below, and the mobile check also writes payback data to the pack and the
        // session.
        int ct = Session.getService().getChangeType();

        log.info("Change Types : " + Integer.toBinaryString(ct));

        // Проверяем возможность возврата наличными
        if ((ct & 4) != 0) { // Возврат наличными

            Sum ch = getChangeSize(environment.getPack());
            // Dry run with the greedy algorithm: if the dispenser reports no counts for the
            // remaining change, cash return is removed from the mask.
            PayoutRequest create = new PayoutRequest.Builder(new ru.softlogic.hardware.currency.Sum(ch.getValue(), ch.getCurrency())).
                    setAlgoritm("greedy").
                    create();

            Payout precalc = PayoutFacade.precalc(create);
            if (precalc.getCounts().isEmpty()) {
                log.error("Dispenser is not found. Remove cash change.");
                ct &= ~4;
            }
        }


        if ((ct & 8) != 0) { // Пополнение номера
            log.info("Change to mobile is available");

            InputElement chnum = pack.getChangeNumber();
            log.info("Change number: " + (chnum != null ? chnum.getValue() : "-"));

            if (chnum != null) {

                // Определяем id оператора по номеру телефона пользователя.
                Short idprov = IdentifyService.getOperator(chnum.getValue());
                log.info("Provider id: " + idprov);

                // Находим либо "Пополнение телефона" либо услугу оператора

                MobileSearchVisitor visitor = new MobileSearchVisitor(idprov);

                MenuUtils.processMenu(visitor);

                Service changesrv = null;
                MenuItem mi = visitor.getMenuItem();
                if (mi != null) {
                    changesrv = mi.getService();
                }

                log.info("Provider service: " + changesrv);

                // Проверяем возможность пополнения номера
                if (idprov.shortValue() == -1 || changesrv == null) { // оператор или услуга не определены
                    if ((ct & 0x10) == 0) { // Возврат на сейф отключен
                        // Returns early, so the pack's payback data and the session entries
                        // written at the end of this branch are not set.
                        return ct & ~8; // Исключаем пополнение номера из возможных вариантов
                    }
                    else {
                        changesrv = Session.getService();
                        pack.setChangeToSafeService(true);
                    }
                }
                else {

                    // проверяем права на оплату данной услуги
                    if (SystemProp.isChangeMobileUseMenuComm()) {
                        // Рассчитаем комиссию и проверим сумму к выдаче
                        Keeper keeper = new Keeper();
                        // Only the change is put into the keeper as payback, so the commission is
                        // calculated on the change as the amount paid to the found service.
                        keeper.addPayback(pack.getSumResult().getChange());

                        // Персональная комиссия
                        Commission personal = PackUtility.getPersonalCommission(changesrv, chnum);

                        // A personal commission for this service and number takes precedence;
                        // otherwise the menu item's commission is used.
                        Commission comm = Optional.ofNullable(personal).orElse(mi.getCommission());

                        SumResult sr = BaseCommissionCalculator.calculate(keeper.getCashSum(), keeper.getCashlessSum(), null, comm, changesrv,
                                mi.isIgnoreMinMaxCommission(),
                                null, changesrv.getMaxSum(), null);
                        // The top-up is rejected and the current session service used instead when
                        // nothing would be credited, the credited sum is below the service
                        // minimum, or the calculation still leaves change.
                        if (sr.getOut().isEmpty() || changesrv.getMinSum().compareTo(sr.getOut()) > 0 || !sr.getChange().isEmpty()) {
                            // Невозможно пополнить этот телефон
                            changesrv = Session.getService();
                            pack.setChangeToSafeService(true);
                        }
                    }
                    else {
                        Sum change = pack.getSumResult().getChange();
                        // Without menu commission the raw change must lie within the service's min
                        // and max; e.g. change 30 against a minimum of 50 fails and falls back to
                        // the current service.
                        if (changesrv.getMinSum().compareTo(change) > 0 || changesrv.getMaxSum().compareTo(change) < 0) {
                            // Пополнить данный телефон на сумму сдачи невозможно
                            changesrv = Session.getService();
                            pack.setChangeToSafeService(true);
                        }
                    }
                }

                // Reached for every entered number not returned early above, fallbacks included,
                // so the pack and session carry whichever service was settled on for the mobile
                // route.
                pack.setPaybackData(chnum);
                pack.setPaybackService(changesrv);

                Session.setItem("chnumber", chnum);
                Session.setItem("chservice", changesrv);

            }
            else {
                ct &= ~8;// Исключаем пополнение номера из возможных вариантов
            }
        }
        return ct;
    }


    /**
     * Нужно ли производить выдачу сдачи настоящей платежа
     */
    protected boolean isNeedChange(Pack pack) {
        // Change is needed only when something remains after the amounts already marked out and
        // the pack has no payback type set yet (0).
        return !getChangeSize(pack).isEmpty() && pack.getPaybackType() == 0;
    }

    protected Sum getChangeSize(Pack pack) {
        SumResult sr = pack.getSumResult();

        // Remaining change is the pack's computed change minus the keeper's total already marked
        // out; e.g. change 150 with 50 already out gives 100.
        Sum sum = sr.getChange().sub(Session.getPayEnv().getKeeper().getOutSumTotal());
        return sum;
    }

    /**
     * Sends the remainder to the service: payback type 3 on the pack and in the ending state, the
     * remainder set as the keeper's out sum, and the pack stored in the pay environment before
     * moving on.
     */
    protected void changeToSrv() {
        log.info("Payout to service");
        Pack p = environment.getPack();
        p.setPaybackType(3);
        Session.getPaymentEndingState().setChType(3);
        PayEnv payEnv = Session.getPayEnv();
        payEnv.getKeeper().setSumOut(getChangeSize(p));
        payEnv.setPack(p);
        toNextModule();
    }

    /**
     * Перейти к запросу PIN-кода.
     */
    protected void pinToSms() {

        // Проверяем доступность включения кода для СМС-сообщения
        if (PackUtility.isNeedSMSCheck(environment.getPack())) {
            log.info("Need to send a PIN code by SMS. Enter  phone number");

            // Инициализируем экран
            try {
                // Read lazily and kept in smsDescr, so later calls only re-initialise the shared
                // screen.
                if (smsDescr == null) {
                    smsDescr = InitModuleHelper.readScreenDesc("payout/pintosms", Session.getLocale(), 1);
                }
                CommonScreen cbc = ScreenStore.getCommonScreen("numeric/sms");
                cbc.init(smsDescr, InitModuleHelper.createScreenInit());

                // показываем экран ввода номера
                FxEnv.getCustomModule().show(cbc, new PinToSMSListener(), 45);

            } catch (ParseException | InitException | ScreenCreateException ex) {
                // Any failure to read or build the screen turns the SMS check off and continues to
                // the PIN route, so the payment still goes on.
                log.debug("Error getting phone number for sending SMS: " + ex.getMessage());
                Session.getPaymentEndingState().setSmsCheck(false);
                changeToPin();
            }
        }
        else {
            Session.getPaymentEndingState().setSmsCheck(false);
            changeToPin();
        }
    }

    protected void changeToCash() {

        log.info("Payout to cash");

        Pack p = environment.getPack();
        // Payback type 2 is recorded before dispensing; the amount takes the remaining change's
        // value in the session's input currency.
        p.setPaybackType(2);
        Session.getPaymentEndingState().setChType(2);
        ru.softlogic.hardware.currency.Sum sum = new ru.softlogic.hardware.currency.Sum(getChangeSize(p).getValue(), Session.getInCurrency());

        log.info("Payout to cash, sum: " + sum);
        // The task dispenses the sum and calls back onPayoutResult on success or onPayoutFailure
        // on error.
        PayoutTask task = new PayoutTask(sum, this);
        task.process();

    }


    /**
     * Проверяет, обрабатывается ли платёж онлайн
     */
    public static boolean isOnlineProcessing(Pack pack) {
        // A missing pack counts as not online.
        if (pack == null) {
            return false;
        }
        Service s = Session.getService();
        // True only for Online or HalfOnline services with a non-empty out sum; the service is the
        // session's current one, not one taken from the pack.
        return ((s.getProcessingType() == ProcessingType.Online) || (s.getProcessingType() == ProcessingType.HalfOnline)) &&
                (!pack.getSumResult().getOut().isEmpty());
    }

    @Override
    public void cancel(Intent intent) {
        // игнорируем
    }


    /**
     * Maps the dialog's action id to a route: 1 goes to PIN/SMS, 8 to mobile, 4 to cash and -1 to
     * timeout; any other id, 2 included, goes to the service.
     */
    protected class ChangeTypeListener implements DialogListener {

        /**
         * Вызывается, когда пользователь сделал выбор
         */
        @Override
        public void onAction(int actionId) {
            log.info("Selected variant: " + actionId);
            if (actionId == 1) {
                pinToSms();
            }
            else if (actionId == 8) {
                changeToMob();
            }
            else if (actionId == 4) {
                changeToCash();
            }
            else if (actionId == -1) {
                changeToTimeOut();
            }
            else changeToSrv(); // по умолчанию — на услугу
        }
    }

    /**
     * Adds up what each box dispensed, in the session's input currency, and compares the total
     * with the remaining change. On a shortfall a cash-back card is generated for the rest unless
     * the result is ambiguous; e.g. 500 expected and 400 dispensed gives a card for 100. The
     * dispensed map and the card, which may be null, go to onCashChangeResult.
     */
    void onPayoutResult(PayoutResult pr) {

        PackUtility.printPack("Curent pack", environment.getPack());

        log.info("Result: " + pr);

        Map<BoxId, DenominationSet> res = pr.getPayout();
        log.info("Payout: " + res);

        // Какую сумму выдали
        Sum result = FinUtils.createVoidSum();
        for (DenominationSet dset : res.values()) {
            result = result.add(CompatUtils.convert(dset.getTotal(Session.getInCurrency())));
        }

        // Какую сумму ждали
        Pack pack = environment.getPack();
        // getChangeSize(pack) - sum to payout only
        log.info("Expected payout: " + getChangeSize(pack) + ", obtained=" + pr.getTotals().getTotals());
        IssuedCashBackCard cbc = null;
        if (getChangeSize(pack).compareTo(result) > 0) {
            Sum rest = getChangeSize(pack).sub(result);
            log.info("Failed to give full payout, rest=" + rest);
            if (!pr.hasAmbiguity()) {
                log.info("Generate cbc");
                cbc = FinUtils.generate(rest);
            }
            else {
                log.error("Payout has ambiguity, skip cbc");
            }
        }
        onCashChangeResult(res, cbc);
    }

    /**
     * Any task error ends in the subclass's PIN route.
     */
    void onPayoutFailure() {
        changeToPin();
    }

    protected abstract void toNextModule();

    protected abstract void changeToPin();

    protected abstract void changeToTimeOut();

    protected abstract void changeToMob();

    /**
     * cashBackCard is null when the full change was dispensed or when a shortfall came with an
     * ambiguous result.
     */
    protected abstract void onCashChangeResult(Map<BoxId, DenominationSet> dispensed, IssuedCashBackCard cashBackCard);

    /**
     * Обратабатываем действия пользователя при взаиимодействии с экраном передачи pin-кода по СМС
     */
    private class PinToSMSListener extends BaseScreenListener {

        /**
         * Next copies the screen's entered data into the first payment and turns the SMS check on
         * before the PIN route; any other action restarts payout selection through startPayout
         * with the same environment.
         */
        public void onAction(String action, Map<String, Object> data, Runnable cancelListener) {
            log.info("Action: " + action + ", data=" + data);
            if (ActionType.isNext(action)) {

                Payment payment = environment.getPack().getPayments().get(0);
                payment.getData().putAll(data);
                Session.getPaymentEndingState().setSmsCheck(true);

                changeToPin();
            }
            else {
                startPayout(environment);
            }
        }
    }


}
