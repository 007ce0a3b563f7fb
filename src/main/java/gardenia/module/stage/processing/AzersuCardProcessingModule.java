/*
 * Processes a payment that needs change. It first runs the online payment through the connector
 * and writes the result to a smart card. It then runs the superclass processing on the pack with
 * its out sums emptied. processingBegin sends a missing sum result, a cancelled payment, a
 * non-zero payment type or an empty out sum straight to the superclass. Otherwise it starts a
 * ProcessTask, whose onResult may call realProcess. _processingFinished then picks the print
 * operation, copies the session keeper, sets the keeper's change and starts the after-payout
 * module. printOnlineOp and printOperation carry state from the task to _processingFinished.
 */
package gardenia.module.stage.processing;

import gardenia.app.FxEnv;
import gardenia.core.hdw.bvr.oper.NewKeeper2;
import gardenia.core.task.Task;
import gardenia.module.Environment;
import gardenia.module.ModuleHelper;
import gardenia.module.Pack;
import gardenia.module.PackUtility;
import gardenia.module.Payment;
import gardenia.session.Session;
import gardenia.utils.FinUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import plfx.GuiNotifier;
import plfx.shell2.dialog.Dialog;

import ru.softlogic.cash.Sum;
import ru.softlogic.hdw.dev.crd.CardReader;
import ru.softlogic.hdw.dev.crd.CardReaderException;
import ru.softlogic.hdwbridge.HardwareException;
import ru.softlogic.hdwbridge.sc.CardOperation;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.advanced.actions.request.RequestData;
import ru.softlogic.operation.Operation;
import ru.softlogic.reference.service.Service;
import ru.softlogic.service.comission.SumResult;
import ru.softlogic.srv.DataItem;
import ru.softlogic.srv.api.operation.ProcessingResult;
import ru.softlogic.srv.api.operation.ProcessingResultType;
import ru.softlogic.srv.connector.ConnectorException;

public class AzersuCardProcessingModule extends ObsoleteProcessingModule {

    /**
     * Taken from FxEnv once at construction; the task writes to this reader and cardReaderRelease
     * ejects the card and releases the device.
     */
    protected final CardReader crd;
    /**
     * The environment passed to the latest processingBegin, read by the task and by realProcess.
     */
    protected Environment env;
    /**
     * Reset to false in each processingBegin and set to true by postExecute only after a card
     * write succeeds. When true, _processingFinished prints printOperation instead of a fresh copy
     * of the finished operation.
     */
    private boolean printOnlineOp;
    /**
     * Copy of the operation taken right after the card write, so it already holds the data items
     * execute merged in from the online result.
     */
    private Operation printOperation;

    public AzersuCardProcessingModule() {
        this.crd = FxEnv.getCardReader();
    }

    @Override
    protected void processingBegin(Environment environment, Operation operation) {
        env = environment;
        Pack pack = environment.getPack();
        // Both are cleared here so a print operation saved for an earlier payment is not reused.
        printOnlineOp = false;
        printOperation = null;
        try {
            SumResult sumResult = operation.getSumResult();
            log.info("Run smartcard payment processing");
            log.info("sumResult: " + sumResult);
            log.info("!Session.getPaymentEndingState().isCancel() : " + !Session.getPaymentEndingState().isCancel());
            log.info("pack.getPaymentType() : " + pack.getPaymentType());
            // Example: a sum result with a non-empty out sum, no cancel and payment type 0 takes
            // the card path. A cancelled payment or payment type 1 goes straight to the
            // superclass.
            if (sumResult == null || Session.getPaymentEndingState().isCancel() || pack.getPaymentType() != 0) {
                log.info("Run no smartcard payment processing");
                super.processingBegin(env, operation);
            } else {
                Sum out = sumResult.getOut();
                if (out == null || out.isEmpty()) {
                    // No rest
                    log.info("Run no smartcard payment processing");
                    super.processingBegin(env, operation);
                } else {
                    // Needed rest
                    log.info("Run smartcard payment processing");
                    // Subclasses may supply a different task through createProcessTask; the task's
                    // onResult decides how processing continues.
                    ProcessTask processTask = createProcessTask(operation);
                    processTask.process();
                }
            }
        } catch (Exception e) {
            log.error(e, e);
            GuiNotifier.notifyProblem("Error in smartcard payment processing: " + e.getMessage());
            processingFinished(null, operation);
        }
    }

    /**
     * Hook that lets a subclass replace postExecute and onResult while keeping execute.
     */
    protected ProcessTask createProcessTask(Operation operation) {
        return new ProcessTask(operation);
    }

    /**
     * Runs the superclass processing with no payout, changing the pack itself. The new SumResult
     * keeps cash, cashless and provider fee from the pack and gets the shared empty sum in its
     * other four arguments. Each payment's out sum is emptied and the pack is marked zero amount.
     * PackUtility.convert then builds the operation from this pack.
     */
    protected void realProcess(Environment env) {
        Pack pack = env.getPack();
        Sum voidSum = FinUtils.createVoidSum();
        SumResult srSrc = pack.getSumResult();
        SumResult srDest = new SumResult(srSrc.getCash(), srSrc.getCashLess(), voidSum, voidSum, voidSum, voidSum, srSrc.getProviderFee());
        // A null payments list only skips this loop; the rest still runs.
        if (pack.getPayments() != null) {
            for (Payment p : pack.getPayments()) {
                p.setSumOut(voidSum);
            }
        }
        pack.setSumResult(srDest);
        pack.setZeroAmount(true);
        PackUtility.printPack("Processing pack", pack);
        super.processingBegin(env, PackUtility.convert(pack));
    }

    @Override
    protected void _processingFinished(Operation operation) {
        // printOnlineOp is true only when postExecute wrote the card and saved printOperation;
        // otherwise the operation just finished is copied for printing.
        if (printOnlineOp) {
            environment.setPrintOperation(printOperation);
        } else {
            environment.setPrintOperation(ModuleHelper.copyOperation(operation));
        }
        // The session keeper is copied twice, as the last keeper and as the environment's current
        // keeper. Both copies are taken before keeper.reset() below; the print module reads the
        // current keeper to set the in-keeper and the change.
        NewKeeper2 keeper = Session.getPayEnv().getKeeper();
        Session.getPayEnv().setLastKeeper(new NewKeeper2(keeper));
        environment.setCurrentKeeper(new NewKeeper2(keeper));
        Pack pack = environment.getPack();
        pack.setSumResult(operation.getSumResult());
        Sum ch = pack.getSumResult().getChange();

        // The issued card is read from the keeper before it is reset.
        pack.setIssuedCard(keeper.getIssuedCard());
        keeper.reset();
        // Change goes to the keeper only for a non-empty change and payback type 3. The out sum is
        // the change with the donate taken off by sub when a non-empty donate exists, else the
        // whole change. Only this branch stamps the change date and puts the pack into the
        // session's pay environment.
        if (!ch.isEmpty() && pack.getPaybackType() == 3) {
            if (pack.getSumResult().getDonate() != null &&
                    !pack.getSumResult().getDonate().isEmpty()) {
                keeper.setSumOut(ch.sub(pack.getSumResult().getDonate()));
            } else {
                keeper.setSumOut(ch);
            }
            pack.setChangeDate(pack.getDate());

            Session.getPayEnv().setPack(pack);
        }
        // Recorded before control moves on to the after-payout module's startPayout.
        Session.setLastPaymentDate(operation.getDate());
        environment.getModules().getAfterPayoutModule().startPayout(environment);
        //модуль тут - определение какой модуль выдать сдачу
    }

    /**
     * Runs the online payment and the card write in execute and acts on the returned code in
     * onResult. Subclasses override postExecute and onResult, and onError handles exceptions that
     * escape execute.
     */
    protected class ProcessTask extends Task<Integer> {

        /**
         * Data item keys looked for in the connector's result, plus the key added to the payment
         * data after a successful card write.
         */
        private static final String ATTR_RECEIPT = "receipt";
        private static final String ATTR_DATA_TO_CARD = "data-to-card";
        private static final String ATTR_CARD_UPDATED = "card-updated";

        /**
         * Codes returned by execute and postExecute and switched on in onResult; subclasses see
         * them through the protected modifier.
         */
        protected static final int STATUS_OK = 0;
        protected static final int ERROR_PAY_REQUEST = 1;
        protected static final int ERROR_PAY_DATA = 2;
        protected static final int ERROR_WRITE_TO_CARD = 3;

        /**
         * The operation sent to the connector; execute adds the result's data items to its form,
         * views, titles and input elements.
         */
        private final Operation operation;

        protected ProcessTask(Operation operation) {
            this.operation = operation;
        }

        @Override
        public Integer execute() throws Exception {
            try {

                log.debug("Get payment data");
                Pack pack = env.getPack();
                // The first payment's data map is changed in place with the result's items, and
                // the operation's income is the amount later written to the card.
                Map<String, Object> data = pack.getPayments().get(0).getData();
                log.debug("data: " + data);
                Sum amount = operation.getSumResult().getIncome();

                    InputElement ieReceipt = null;
                    InputElement ieDataToCard = null;
                    try {
                        // Run online payment procession
                        log.info("Run online payment processing");
                        ProcessingResult pr = FxEnv.getConnector().process(operation);
                        log.info("Processing result: " + pr);
                        // Any non-Ok result shows the error dialog and returns ERROR_PAY_REQUEST
                        // at once. The later user choice empties the keeper's out sum, then either
                        // restores the input module (action 0) or makes a full payout.
                        if (pr.getType() != ProcessingResultType.Ok) {
                            log.info("Ask about action");
                            Dialog.show("module/processing/error_online", (actionId) -> {
                                log.info("User make choise: " + actionId);
                                Session.getPayEnv().getKeeper().setSumOut(FinUtils.createVoidSum());
                                if (actionId == 0) {
                                    // Make new payment
                                    log.info("Go to input module");
                                    environment.getModules().getInputModule().restore();
                                } else {
                                    // Make full payout
                                    log.info("Make full payout");
                                    makeFullPayout(environment);
                                }
                            });
                            return ERROR_PAY_REQUEST;
                        }
                        // Example: items receipt=R, data-to-card=D, code=C give ieReceipt R and
                        // ieDataToCard D. R and C are added to the payment data and the operation,
                        // because only the data-to-card test has an else. A second data-to-card
                        // item also takes the else branch.
                        if (pr.getDataItems() != null) {
                            for (DataItem di : pr.getDataItems()) {
                                String key = di.getKey();
                                String value = di.getValue();
                                if (ieReceipt == null && ATTR_RECEIPT.equals(key)) {
                                    ieReceipt = new InputElement(ATTR_RECEIPT, ATTR_RECEIPT, di.getValue());
                                }
                                if (ieDataToCard == null && ATTR_DATA_TO_CARD.equals(key)) {
                                    ieDataToCard = new InputElement(ATTR_DATA_TO_CARD, ATTR_DATA_TO_CARD, di.getValue());
                                } else {
                                    data.put(key, new InputElement(key, key, di.getValue()));
                                    operation.getForm().put(key, value);
                                    operation.getViews().put(key, value);
                                    // A missing title is filled with the key itself, so the input
                                    // element built below always has a title.
                                    if (operation.getTitles().get(key) == null) {
                                        operation.getTitles().put(key, key);
                                    }
                                    operation.getInputElements().put(key,
                                            new InputElement(key, 
                                                    operation.getTitles().get(key), value, value, 0));
                                }
                            }
                        }
                    } catch (ConnectorException ex) {
                        // A connector failure ends processing with a null result and returns
                        // ERROR_PAY_REQUEST, which onResult does not act on further.
                        log.error(ex, ex);
                        processingFinished(null, operation);
                        return ERROR_PAY_REQUEST;
                    }

                    // Reached only after an Ok result. A HardwareException from the card write is
                    // caught below and returned as ERROR_WRITE_TO_CARD.
                    return postExecute(ieReceipt, ieDataToCard, amount, data);
                
            } catch (HardwareException ex) {
                log.error(ex, ex);
                return ERROR_WRITE_TO_CARD;
            }
        }
        
        /**
         * Both the receipt and data-to-card elements must exist, else ERROR_PAY_DATA is returned
         * without touching the card. Only data-to-card is sent, keyed by its own key, with the
         * amount's value. After the write, the operation is copied and printOnlineOp is set so
         * _processingFinished prints that copy.
         */
        protected Integer postExecute(InputElement ieRec, InputElement ieDTC, 
                Sum amount, Map<String, Object> data) throws HardwareException {
            if (ieDTC == null || ieRec == null) {
                return ERROR_PAY_DATA;
            }
            Map<String, String> params = new HashMap<>();
            params.put(ieDTC.getKey(), ieDTC.getValue());
            FxEnv.getSmartCardProcessor().process(crd, new CardOperation(amount.getValue(), params));
            printOperation = ModuleHelper.copyOperation(operation);
            printOnlineOp = true;
            return STATUS_OK;
        }

        @Override
        public void onResult(Integer errorCode) {
            log.info("Processing result: " + errorCode);
            // STATUS_OK marks the first payment's data with card-updated=true and falls through.
            // STATUS_OK, ERROR_PAY_DATA and ERROR_WRITE_TO_CARD all continue with realProcess.
            // ERROR_PAY_REQUEST stops here because execute already showed the dialog or finished
            // processing. The card reader is released after every code.
            switch (errorCode) {
                case STATUS_OK: {
                    InputElement ie = new InputElement(ATTR_CARD_UPDATED, ATTR_CARD_UPDATED, "true");
                    Pack pack = env.getPack();
                    Map<String, Object> data = pack.getPayments().get(0).getData();
                    data.put(ie.getKey(), ie);
                    // pass through
                }
                case ERROR_PAY_DATA:
                case ERROR_WRITE_TO_CARD:
                    realProcess(env);
                    break;
                default:
            }
            cardReaderRelease();
        }

        @Override
        protected void onError(Exception ex) {
            log.error(ex);
            processingFinished(null, operation);
        }

        @Override
        protected String getWaitId() {
            return "wait";
        }

        private RequestData createPaymentData(Service service, Date operationDate, Sum sum,
                Map<String, Object> data) {
            Map<String, String> params = new HashMap<>();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
            for (String param : new String[]{"id1", "id2", "transaction-id", "data-from-card"}) {
                Object object = data.get(param);
                if (object instanceof InputElement) {
                    InputElement ie = (InputElement) object;
                    params.put(param, ie.getValue());
                }
            }

            params.put("amount", (sum.getValue() / 100F) + "");
            params.put("payment-date", dateFormat.format(operationDate));
            params.put("payment-time", timeFormat.format(operationDate));
            log.debug("Payment data: ");
            params.entrySet().stream().forEach(entry -> log.debug(entry.getKey() + ": " + entry.getValue()));

            RequestData requestData = new RequestData();
            requestData.setFunction("pay");
            requestData.setIdService(service.getId());
            requestData.setIdProvider(service.getProvider().getId());
            requestData.setParams(params);

            return requestData;
        }

        protected void cardReaderRelease() {
            try {
                // The card is ejected first, the device is disabled only if it is enabled, and
                // then it is released, even when the eject fails. A failure is only logged.
                try {
                    crd.ejectCard();
                } finally {
                    if (crd.isEnabled()) {
                        crd.disableDevice();
                    }
                    crd.release();
                }
            } catch (CardReaderException ex) {
                log.error("Card was not eject. Reason: " + ex.getMessage());
            }
        }
    }
}
