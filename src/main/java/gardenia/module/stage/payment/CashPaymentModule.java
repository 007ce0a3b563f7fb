/*
 * Runs the cash-deposit stage of a payment: it works out the allowed sums from the session service
 * and the pack, builds the cash-in operation, and shows the sum screen with a KeeperListener that
 * tracks the inserted money. Screen actions come in through CashScreenListener. Cancel requests
 * are routed by intent type and keeper state to a user dialog, a direct exit or process().
 * process() turns the result into pack payments, either paid or cancelled, and starts payout.
 * DefaultFraudListener watches the same cash-in operation and can mark the pack as fraud. The
 * fields set in _startPayment are shared by all later calls, so that method has to run first.
 */
package gardenia.module.stage.payment;

import gardenia.app.FxEnv;
import gardenia.app.id.LoggerId;
import gardenia.core.AppSumFormatter;
import gardenia.core.BaseCommissionCalculator;
import gardenia.core.BaseScreenListener;
import gardenia.core.hdw.bvr.CashManager;
import gardenia.core.hdw.bvr.oper.BaseCashInOperation;
import gardenia.core.hdw.bvr.oper.FraudListener;
import gardenia.core.hdw.bvr.oper.OperationFactory;
import gardenia.core.hdw.bvr.oper.SumLimits;
import gardenia.module.Environment;
import gardenia.module.ExitIntent;
import gardenia.module.Intent;
import gardenia.module.ModuleHelper;
import gardenia.module.ModuleStore;
import gardenia.module.Pack;
import gardenia.module.PackUtility;
import gardenia.module.Payment;
import gardenia.module.card.CardModuleHandler;
import gardenia.module.input.adv.AdvancedInputModule;
import gardenia.session.Session;
import gardenia.utils.FinUtils;

import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import plfx.AudioPlayerFx;
import plfx.GuiNotifier;
import plfx.screen.pay.CommonSumScreen;
import plfx.shell2.dialog.Dialog;

import ru.softlogic.cash.Sum;
import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.hardware.currency.set.DenominationSet;
import ru.softlogic.input.model.screen.ActionType;
import ru.softlogic.reference.References;
import ru.softlogic.reference.fraud.FraudControlRule;
import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.service.Service;
import ru.softlogic.service.comission.Commission;
import ru.softlogic.service.comission.SumResult;
import ru.softlogic.storage.cash.BoxId;

/**
 * Payment module for cash input. cashInOperation and listener are created in _startPayment and
 * read without null checks by canRedirect, cancel and process, so those calls assume a successful
 * start.
 */
public class CashPaymentModule extends BasePaymentModule {

    /**
     * Set to true only after the sum screen is shown; until then initPaymentSchema does nothing,
     * so an error path never turns on the cash devices.
     */
    private boolean init;
    /**
     * Kept from _startPayment so that process() and the inner listeners can reach the pack and the
     * other modules.
     */
    protected Environment environment;
    /**
     * Callback from the most recent sum screen action; dialogs run it to hand control back to the
     * screen.
     */
    protected Runnable cancelListener;
    /**
     * Effective minimum sum. It starts as the larger of the service and pack minimums, defaults to
     * 1 in the input currency, and is lowered to the operation sum when that is smaller.
     */
    protected Sum min;
    /**
     * Effective maximum: the smaller of the service's max input sum and max sum, counting only the
     * ones that are set.
     */
    protected Sum max;
    /**
     * Shared cash device manager; enabling it hands it cashInOperation, and disabling it stops
     * money intake.
     */
    protected final CashManager cm = FxEnv.getCashManager();
    protected BaseCashInOperation cashInOperation;
    protected KeeperListener listener;

    @Override
    public int getInactivityTimeout() {
        Service service = Session.getService();
        // Auto-processing by inactivity is honoured only for values from 20 to 120. For example,
        // 30 gives a timeout of 30 once the deposit is enough to pay, while 10 or 150 falls back
        // to the base timeout.
        if (service != null && service.getAutoProcessDueToInactivity() != null && service.getAutoProcessDueToInactivity() >= 20 && service.getAutoProcessDueToInactivity() <= 120) {
            if (listener != null && listener.canPay()) {
                return service.getAutoProcessDueToInactivity();
            }
        }
        return super.getInactivityTimeout();
    }

    @Override
    public void _startPayment(final Environment environment, CommonSumScreen sumScreen, final Pack restore) {
        this.environment = environment;
        // Registers this instance as the current module before anything can fail, so other
        // components can find it.
        ModuleStore.setModule(this);//Заливка модуля в IoC

        init = false;
        Pack pack = environment.getPack();
        PackUtility.printPack("Payment pack", pack);

        String curr = Session.getInCurrency();
        Service service = Session.getService();
        MenuItem menuItem = Session.getActiveItem();
        Commission commission = Session.getCommission();

        Session.setPayments(pack.getPayments());

        // Purchase cap: the session value unless the pack's max sum is smaller. For example, a
        // session cap of 5000 and a pack max of 3000 give 3000.
        Sum maxSumPurchase = (Sum) Session.getData().get("max_sum_purchase");
        if (pack.getMaxSum() != null && !pack.getMaxSum().isEmpty() &&
                (maxSumPurchase == null || maxSumPurchase.compareTo(pack.getMaxSum()) > 0)) {
            maxSumPurchase = pack.getMaxSum();
        }

        Session.setItem("dis_opr_modif", true);
        Session.setItem("vis_opr_modif", false);

        // The rule is stored on the pack and also handed to DefaultFraudListener below; a null
        // rule turns fraud handling off.
        FraudControlRule fcr = ModuleHelper.getFraudControlRule(service.getId());
        pack.setFraudControlRule(fcr);

        min = service.getMinSum();
        if (pack.getMinSum() != null && !pack.getMinSum().isEmpty()) {
            if (min == null || min.compareTo(pack.getMinSum()) < 0) {
                min = pack.getMinSum();
            }
        }

        // Deposit ceiling, used as a fallback chain: the pack value first, then the service max
        // input sum, then the service max sum.
        Sum maxDepositSum = pack.getMaxDepositSum();
        if (maxDepositSum == null) {
            maxDepositSum = service.getMaxInputSum();
        }

        if (maxDepositSum == null) {
            maxDepositSum = service.getMaxSum();
        }

        // For example, a max input of 15000 and a max sum of 10000 give max = 10000; with no max
        // input, max is the service max sum.
        max = service.getMaxInputSum();
        if (!isSet(max)) {
            max = service.getMaxSum();
        } else {
            max = (isSet(service.getMaxSum()) && service.getMaxSum().compareTo(max) < 0) ? service.getMaxSum() : max;
        }

        // Without any maximum the stage cannot go on, so it notifies and leaves the module before
        // any operation is built.
        if (max == null || max.isEmpty()) {
            GuiNotifier.notifyProblemOnce("Max sum is not set for service: " + Session.getService().getName() + "," + Session.getService().getId());
            exit(new IllegalArgumentException("Max sum is not set for service: " + Session.getService().getName() + "," + Session.getService().getId()));
            return;
        } else {
            Sum opr = pack.getOperationSum();

            if (min == null || min.isEmpty()) min = new Sum(1, curr);

            // A preset operation sum below the minimum lowers the minimum, so a fixed small
            // payment is not rejected.
            if (opr != null && !opr.isEmpty() && opr.compareTo(min) < 0) {
                log.info("Fix min sum to=" + opr);
                min = opr;
            }
            Sum requireSum = null;
            // requireSum is the sum including commission that must be inserted: for the operation
            // sum if one is set, otherwise for the minimum.
            if (opr != null && !opr.isEmpty())
                requireSum = BaseCommissionCalculator.calculate(opr, commission, service, menuItem.isIgnoreMinMaxCommission(), pack.getProviderFee());

            if (requireSum == null)
                requireSum = BaseCommissionCalculator.calculate(min, commission, service, menuItem.isIgnoreMinMaxCommission(), pack.getProviderFee());

            log.info("Sums restrictions");
            log.info("    Min          : " + AppSumFormatter.asStr(min) + "(in srv=" + AppSumFormatter.asStr(service.getMinSum()) + ")");
            log.info("    Max          : " + AppSumFormatter.asStr(max));
            log.info("    Operation    : " + AppSumFormatter.asStr(opr));
            log.info("    Required     : " + AppSumFormatter.asStr(requireSum));
            log.info("    Max pay      : " + AppSumFormatter.asStr(service.getMaxSum()));
            log.info("    Max input    : " + AppSumFormatter.asStr(service.getMaxInputSum()));
            log.info("    Max sum purchase: " + AppSumFormatter.asStr(maxSumPurchase));

            // Passes the unfilled pack deposit limit separately from the resolved maxDepositSum,
            // so the operation can tell an explicit pack limit from the fallback.
            SumLimits sumLimits = new SumLimits(
                    min,
                    pack.getMinSumWithNoteLimit(),
                    pack.getMaxDepositSum(),
                    maxDepositSum
            );

            log.info("Limits: " + sumLimits);
            Session.setItem("sum_max", max);

            Set<Denomination> hdw = cm.getHdwDenomination(curr);
            log.info("Supported hardware denominations:");
            if (hdw != null) hdw.stream().forEach(dn ->
                    log.info("    id=" + dn.getId() +
                            ", " + (dn.getType() == 0 ? "NOTE" : "COIN") +
                            ", " + dn.getNominal() +
                            ", " + dn.getCurrency())
            );

            log.info("Another options");
            log.info("    Disable exit on depositing funds: " + service.isFlagExist(8L));
            log.info("    Not take money reaches amount   : " + service.getNotTakeMoneyReachesAmount());

            cashInOperation = OperationFactory.createDefaultOperation(
                    Session.getPayEnv().getKeeper(),
                    sumLimits,
                    PackUtility.getToken(pack)
            );
            cashInOperation.addFraudListener(new DefaultFraudListener(fcr));
            // The purchase range runs from the effective minimum to the purchase cap, which may be
            // null.
            Session.calculatePurchaseRange(min, maxSumPurchase);

            String dialogId = null;
            String errorMsg = null;
            // An operation sum that exists but is empty is an error on its own. The later checks
            // run only when a purchase cap is set, and each one that fails overwrites the message
            // from the one before, so the min-above-cap case wins when several apply.
            if (opr != null && opr.isEmpty()) {
                errorMsg = "Operation sum can not be 0. Service id:" + service.getId();
                dialogId = "module/payment/cash/empty_sum";
            } else if (maxSumPurchase != null && !maxSumPurchase.isEmpty()) {
                if (requireSum.compareTo(max) > 0) {//тут сумма с комиссией
                    errorMsg = "Required sum exceeds the MAX_SUM = " + AppSumFormatter.asStr(max) + ". Service id:" + service.getId() + ". Required sum: " + AppSumFormatter.asStr(requireSum);
                    dialogId = "module/payment/cash/exceeds_max_sum";
                }

                if (opr != null && !opr.isEmpty() && opr.compareTo(maxSumPurchase) > 0) {
                    errorMsg = "Operation sum exceeds the MAX_SUM = " + AppSumFormatter.asStr(maxSumPurchase) + ". Service id:" + service.getId() + ". Oparation sum: " + AppSumFormatter.asStr(opr);
                    dialogId = "module/payment/cash/exceeds_sum";
                }

                if (min.compareTo(maxSumPurchase) > 0) {
                    errorMsg = "Max sum is less than min sum = " + AppSumFormatter.asStr(min) + ". Service id:" + service.getId() + ". Max sum: " + AppSumFormatter.asStr(maxSumPurchase);
                    dialogId = "module/payment/cash/less_sum";
                }

            }

            if (errorMsg == null) {
                // The listener gets its first view update before it is registered with the
                // operation, so the screen shows the initial amounts before any money event
                // arrives.
                listener = new KeeperListener(
                        cashInOperation, commission, service, min, maxSumPurchase, requireSum, opr, sumScreen,
                        menuItem.isIgnoreMinMaxCommission(),
                        pack.isAllowReturn(),
                        pack.getProviderFee()
                );
                listener.updateViews();

                cashInOperation.addOperationListener(listener);
                sumScreen.setListener(new CashScreenListener());

                FxEnv.showScreen(sumScreen);
                AudioPlayerFx.getInstance().play("pay_data.mp3");
                // Set last, so initPaymentSchema enables the devices only when the screen is
                // actually up.
                init = true;
            } else {
                // With the advanced input module, the pack from before this stage is restored and
                // any dialog answer goes back to the save-template module; any other input module
                // ends this module with the error.
                if (environment.getModules().getInputModule() instanceof AdvancedInputModule) {
                    Session.getPayEnv().setPack(restore);
                    Dialog.show(dialogId,
                            actionId -> cancel(new BackIntent(
                                    environment.getModules().getSavePamentTemplateModule())));
                } else {
                    exit(new IllegalArgumentException(errorMsg));
                }
            }
        }
    }

    /**
     * A sum counts only if it is non-null and non-empty.
     */
    private static boolean isSet(Sum maxSum) {
        return maxSum != null && !maxSum.isEmpty();
    }

    //инициализация платежной секции комплекса (выключение кнопок в зависимости от источников)
    @Override
    public void initPaymentSchema() {
        if (init) {
            // Bit 1 allows cash and bit 2 allows the cashback card. For example, flags 3 enable
            // both, 1 enables only cash with the card button disabled, and 2 or 0 both fall to the
            // last branch, leaving the devices off and the card button enabled.
            int schemaFlags = Session.getService().getPaymentSchemaFlags();
            boolean isCashSource = (schemaFlags & 1) != 0;
            boolean isCbcSource = (schemaFlags & 2) != 0;
            boolean isShowCashback = true;
            // The cashback button is visible unless point options exist and turn cashback off; the
            // card-only branch ignores this setting.
            if (References.getPointOptions() != null && !References.getPointOptions().isShowCashback())
                isShowCashback = false;

            if (isCashSource && isCbcSource) {
                log.info("Enable cash devices and cashback card button");
                enableCashManager();
                Session.setItem("cbcButtonDisable", false);
                Session.setItem("cbcButtonVisible", isShowCashback);
            } else if (isCashSource) {
                log.info("Enable cash devices");
                enableCashManager();
                Session.setItem("cbcButtonDisable", true);
                Session.setItem("cbcButtonVisible", isShowCashback);
            } else {
                log.info("Enable cashback card button");
                Session.setItem("cbcButtonDisable", false);
                Session.setItem("cbcButtonVisible", true);
            }
            Session.notifyUpdate();
        } else {
            log.warn("Skip init payment schema");
        }
    }

    @Override
    public boolean canRedirect() {
        //запрос на редирект извне
        log.info("Request for permission to redirect from PaymentModule");
        //если операция пустая
        if (cashInOperation.getSum().isEmpty()) {
            log.info("Keeper is empty. Disable cash devices");
            cm.disable(true);//запрос на выключение модулей приема денег
            // The sum is checked again after the devices are disabled, so money that reached the
            // keeper in between blocks the redirect and restores the waiting schema.
            if (cashInOperation.getSum().isEmpty()) {
                log.info("Keeper is empty. Process redirect");
                return true;
            } else {
                log.info("Current keeper is not empty");
                initPaymentSchema();//возврат к начальной схеме ожидания денег
                return false;//запрет редиректа
            }
        } else {
            log.info("Current keeper is not empty. Skip redirect");
            return false;
        }
    }

    protected void enableCashManager() {
        cm.enable(cashInOperation);
    }

    /**
     * Cancel a payment operation
     */
    @Override
    public void cancel(final Intent intent) {
        log.info("Cancel was requested on payment module, intent =" + intent.getType());
        // Intent type 0 is treated as a timeout; type 3 is the back action on the sum screen.
        final boolean timeout = (intent.getType() == 0);
        Service service = null;
        if (Session.getService() != null) {
            service = Session.getService();
        }
        if (timeout) {
            log.info("Payment cancel by timeout");
            Session.getPaymentEndingState().setChType(-1);
        }

        if (cashInOperation.getSum().isEmpty()) {
            //деньги не положены
            log.info("Keeper is empty. Disable cash devices");
            cm.disable(true);
            // Checked again after the devices are disabled; only a keeper that is still empty lets
            // the intent go through without asking the user.
            if (cashInOperation.getSum().isEmpty()) {
                log.info("Keeper is empty. Process intent");
                // Any card-module listeners waiting for cash are told about the cancel before the
                // module goes back or exits.
                CardModuleHandler cmh = FxEnv.getCardModuleHandler();
                if (cmh != null && cmh.getCashRequireListener() != null) {
                    cmh.getCashRequireListener().onCancel();
                }
                if (cmh != null && cmh.getBankCashRequireListener() != null) {
                    cmh.getBankCashRequireListener().onCancel();
                }

                //если в окне ввода суммы нажали кнопку Назад, то
                if (intent.getType() == 3)
                    intent.process();//то вернуться назад
                else
                    exit();//в противоположном случае завершение платежного модуля

            } else {
                log.info("New keeper state: " + cashInOperation.getSum());//если пришли деньги
                //нельзя нажать кнопку назад, если пришли деньги
                if (intent.getType() == 3) {
                    //кнопка назад не поддерживается
                    log.info("Can't do back action");
                    initPaymentSchema();//возврат к начальной схеме ожидания денег
                } else if (listener.canPay()) {
                    //деньги уже положены и можно оплатить
                    if (timeout && service != null && service.getAutoProcessDueToInactivity() != null) {
                        log.info("Exit by timeout, but payment can be processed. Process payment without question.");
                        process(0, timeout);
                    } else {
                        log.info("Payment can be processed, ask question");
                        Dialog.show(timeout ? "module/payment/cash/empty_payment_cancel" : "module/payment/cash/empty_payment_timeout",
                                actionId -> {
                                    log.info("User make choice " + actionId);
                                    if (actionId == 0) {
                                        //кассир нажал кнопку Да
                                        log.info("Process cancel");
                                        process(actionId, timeout);
                                    } else {
                                        //возврат к начальной схеме ожидания денег
                                        initPaymentSchema();
                                        cancelListener.run();
                                    }
                                });
                    }
                } else {
                    //нельзя оплатить, значит отмена
                    log.info("Payment can't be processed. Cancel payment");
                    // The amount is not enough to pay, so the operation goes through process() as
                    // a cancellation, with any non-zero action id meaning cancel.
                    process(1, timeout); //канцел на кассе
                }
            }
        } else {
            //есть деньги внутри
            log.info("Keeper is not empty. Disable cash devices");
            // A keeper with money is disabled in both branches. When the amount is enough, a
            // timeout on an auto-processing service pays without asking, back goes back, and any
            // other case asks the user. The user's choice is passed straight to process(), where 0
            // pays and anything else cancels.
            if (listener.canPay()) {
                cm.disable(true);
                if (timeout && service != null && service.getAutoProcessDueToInactivity() != null) {
                    log.info("Exit by timeout, but the amount is sufficient for the payment. Process payment without question.");
                    process(0, timeout);
                } else {
                    if (intent.getType() == 3) {
                        log.info("Process BACK intent");
                        intent.process();
                    } else {
                        //внесенной суммы хватает на оплату, вопрос, произвести оплату или нет
                        log.info("The amount is sufficient for the payment, ask question");
                        Dialog.show(
                                timeout ? "module/payment/cash/filled_payment_cancel" : "module/payment/cash/filled_payment_timeout",
                                actionId -> {
                                    log.info("User make choice " + actionId);
                                    process(actionId, timeout);
                                });
                    }
                }

            } else {
                cm.disable(true);
                if (intent.getType() == 3) {
                    log.info("Process BACK intent");
                    intent.process();
                } else {
                    //внесенной суммы не хватает на оплату, вопрос, что делать: продолжить ввод денег или отмена
                    log.info("The amount is NOT sufficient for the payment, ask question");
                    // In this dialog, action 0 means keep inserting money: the schema is
                    // re-enabled and the screen is resumed. Any other choice cancels through
                    // process().
                    Dialog.show("module/payment/cash/cancel_continue", actionId -> {
                        log.info("User make choice " + actionId);
                        if (actionId == 0) {
                            //continue input
                            initPaymentSchema();
                            if (cancelListener != null) {
                                cancelListener.run();
                            }
                        } else {
                            //cancel
                            process(actionId, timeout); //канцел на кассе
                        }
                    });
                }
            }
        }
    }

    /**
     * Build payment pack and start outgoing process
     */
    protected void process(int actionId, boolean timeout) {
        log.info("Begin process payment, actionId=" + actionId + ", timeout=" + timeout + ", keeper=" + cashInOperation.getSum());
        // An empty keeper here means process already ran, for example after a double tap, so the
        // call stops before touching the pack.
        if (cashInOperation.getKeeper().isEmpty()) {
            GuiNotifier.notifyProblem("#001"); //Double click
            log.error("Double click?");
            return;
        }

        Pack pack = environment.getPack();
        log.info("Update SumResult");
        SumResult sumResult = listener.getResult();
        pack.setSumResult(sumResult);
        pack.setFixedSum(listener.isFixedSum());

        Service service = Session.getService();
        // Splitting applies only when paying a single-payment pack with DIVIDE_SUM set. For
        // example, an output of 2500 with a divide sum of 1000 gives 2, which becomes 3 because
        // 2000 is not 2500, minus the existing payment leaves 2 copies, so 3 payments of 1000. An
        // output of 3000 gives the same 3 payments.
        Sum divSum = service.getDivideSum();
        //дробление платежа
        if (divSum != null && !divSum.isEmpty() && actionId == 0 && pack.getPayments().size() == 1) {
            //Если заполнено значение DIVIDE_SUM и есть оплата
            Sum totalInput = sumResult.getOut();
            log.info("Общая сумма платежа " + totalInput + ", необходимо разделить на суммы: " + divSum);
            int count = totalInput.getValue() / divSum.getValue();

            if (!divSum.mul(count).equals(totalInput)) {
                count++;
            }
            count--; //первый платеж уже есть в паке

            Payment payment = pack.getPayments().get(0);
            payment.setOperationSum(divSum);

            // Each copy gets the first payment's data and the divide sum as its operation sum.
            for (int i = 0; i < count; i++) {
                Payment copy = new Payment();
                copy.setData(payment.getData());
                copy.setOperationSum(divSum);
                pack.getPayments().add(copy);
            }

            pack.setSumDistributionType("consistent");
        }

        // After a split the pack holds several payments and DIVIDE_SUM is set, so it takes the
        // divide branch below rather than this one.
        if (pack.getPayments().size() == 1) {
            //Если кол-во оплат в паке равно 1
            log.info("Process single operation pack");
            Payment singlePayment = pack.getPayments().get(0);
            if (actionId == 0) {
                singlePayment.setSumOut(sumResult.getOut());
                Session.getPaymentEndingState().setCancel(false);
            } else {
                // On cancel, the pack is marked cancelled and the single payment's output is set
                // to a void sum.
                PackUtility.cancelPack(pack);
                singlePayment.setSumOut(FinUtils.createVoidSum());
                Session.getPaymentEndingState().setCancel(true);
            }
        } else if ((service.getDivideSum() != null && !service.getDivideSum().isEmpty())
                || (service.getDivideSumFrom() != null && !service.getDivideSumFrom().isEmpty() && service.getDivideSumTo() != null && !service.getDivideSumTo().isEmpty())) {
            log.info("Process divide operation pack");
            if (actionId == 0) {
                PackUtility.setGroupIds(pack.getPayments());
                pack.setSumResult(sumResult);
                Session.getPaymentEndingState().setCancel(false);
            } else {
                PackUtility.cancelPack(pack);
                Session.getPaymentEndingState().setCancel(true);
            }
        } else {
            log.info("Pack size: " + pack.getPayments().size());
            if (actionId == 0) {
                // Other multi-payment packs skip distribution when commission is divided by group
                // and the payments already carry sums; otherwise the total is spread over the
                // payments first. Every branch, paid or cancelled, ends in startPayout.
                if (Boolean.TRUE.equals(service.getGpDivComm()) &&
                        PackUtility.getPaymentSums(pack.getPayments()) != null) {
                    PackUtility.setGroupIds(pack.getPayments());
                    pack.setSumResult(sumResult);
                    Session.getPaymentEndingState().setCancel(false);
                } else {
                    pack.setSumResult(sumResult);
                    PackUtility.distributeSum(pack, sumResult);
                    PackUtility.setGroupIds(pack.getPayments());
                    Session.getPaymentEndingState().setCancel(false);
                }
            } else {
                PackUtility.cancelPack(pack);
                Session.getPaymentEndingState().setCancel(true);
            }
        }

        startPayout(environment);
    }

    /**
     * Resumes the screen before showing the problem. Subclasses can override this to handle their
     * own actions.
     */
    protected void onUnknownAction(final String id, final Map<String, Object> data, final Runnable cancelListener) {
        cancelListener.run();
        GuiNotifier.notifyProblem("Unknown action on sumscreen: " + id);
    }

    /**
     * Sends sum screen actions to the module. Each call first stores the screen's callback in the
     * outer cancelListener, which later cancel dialogs rely on.
     */
    class CashScreenListener extends BaseScreenListener {
        private final Logger log = LoggerId.PAY;
        private final CashManager cm = FxEnv.getCashManager();

        @Override
        public void onAction(String action, Map<String, Object> data, Runnable cancelListener) {
            log.info("Action on sum screen: " + action);

            CashPaymentModule.this.cancelListener = cancelListener;
            Pack pack = environment.getPack();

            // Shared by the cashback screen and the distribution screen, so both can end the
            // payment as a normal exit.
            Runnable exitToMain = () -> {
                log.info("Exit to main menu");
                CashPaymentModule.this.cancel(new ExitIntent(null, 2, 2));
            };
            // Before the cashback card screen opens, the devices are disabled with false rather
            // than true as elsewhere, and the operation is passed in so the card flow can add to
            // the same deposit.
            if (ActionType.isCbc(action)) {
                cm.disable(false);
                Helper.showCbcScreen(cashInOperation, exitToMain, cancelListener);
            } else if (ActionType.isComm(action)) {
                log.info("Show commission screen");
                Helper.showComm(cancelListener);
            } else if (ActionType.isExit(action)) {
                log.info("Exit to main menu");
                CashPaymentModule.this.cancel(new ExitIntent(null, 2, 2));
            }
            else if (ActionType.isPrev(action)) {
                log.info("Exit to paytpl module");
                // The current sum result is saved on the pack before going back, so the template
                // module sees what was already entered.
                pack.setSumResult(listener.getResult());
                CashPaymentModule.this.cancel(new BackIntent(environment.getModules().getSavePamentTemplateModule()));
                if (cancelListener != null) {
                    cancelListener.run();
                }
            }
            else if (ActionType.isNext(action)) {
                // Money intake stops before paying so that no note arrives while the pack is being
                // built.
                cm.disable(true); //выключить прием денег
                process(0, false);
            } else if ("showdistrib".equals(action)) {
                // The distribution screen works on the same listener and minimum as the sum
                // screen.
                DistribListener dl = new DistribListener(cancelListener, exitToMain, listener, min, pack);
                log.info("Show distrib screen");
                Helper.showDistribScreen(listener.getSumPurchase(), dl, cancelListener);
            } else {
                onUnknownAction(action, data, cancelListener);
            }
        }
    }

    /**
     * Reacts to fraud events from the cash-in operation using the service's fraud rule.
     */
    class DefaultFraudListener implements FraudListener {
        private final FraudControlRule fcr;

        public DefaultFraudListener(FraudControlRule fcr) {
            this.fcr = fcr;
        }

        @Override
        public void onFraudAttempt() {
            if (fcr == null) {
                log.info("Fraud-control: disable");
                return;
            }

            // A zero minimum nominal or a zero timeout counts as unset, and either one turns fraud
            // control off.
            Integer minNominalNote = fcr.getMinNominalNote() == 0 ? null : fcr.getMinNominalNote();
            Integer timeout = fcr.getTimeout() == 0 ? null : fcr.getTimeout();

            log.info("Fraud min nominal      : " + minNominalNote);
            log.info("Fraud timeout          : " + timeout);
            log.info("Fraud optional success : " + fcr.isOptionalSuccess());

            if (minNominalNote == null || timeout == null) {
                log.info("Fraud-control: disable");
                return;
            }

            log.info("Fraud-control: enable");
            // Произошло событие
            float amountWeight = 0;
            // Each fraud data entry adds the weight of its key multiplied by its count. For
            // example, two events with weight 0.4 give 0.8, which is only a warning, while three
            // give 1.2 and go on to detection.
            for(Map.Entry<Integer, Integer> entry : cashInOperation.getFraudData().entrySet()) {
                amountWeight += BaseCashInOperation.getFraudWeight(entry.getKey()) * entry.getValue();
            }

            if (amountWeight < 1) {
                log.info("Fraud warning. Rate: " + amountWeight);
                return;
            }

            log.info("Fraud detect. Rate: " + amountWeight);
            boolean isDetected = false;
            // With optional success any weight of 1 or more counts as fraud; otherwise there must
            // also be a note at or above the minimum nominal in the input cash.
            if (fcr.isOptionalSuccess()) {
                log.info("isFraudOptionalSuccess(): true");
                isDetected = true;
            } else {
                isDetected = checkMinFroudNominal(cashInOperation.getKeeper().getInputCash(), minNominalNote);
            }

            if (isDetected) {
                log.info("Reaction on fraud");
                // The reaction reports to the connector queue, flags the pack, and locks the
                // session for the rule's timeout.
                FxEnv.getConnector().getQueue().onFraudDetect();
                environment.getPack().setFraud(true);
                Session.setFraudLock(timeout);
            }

        }

        /**
         * Scans every box's denominations and returns true on the first note (type 0, as logged
         * above) whose nominal is at least the threshold; coins never match.
         */
        private boolean checkMinFroudNominal(Map<BoxId, DenominationSet> map, Integer minNominalNote) {
            for (DenominationSet denominations : map.values()) {
                for (Denomination denomination : denominations.getCounts().keySet()) {
                    if (denomination.getType() == 0 && denomination.getNominal() >= minNominalNote) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
