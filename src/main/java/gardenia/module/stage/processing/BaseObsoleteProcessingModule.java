/*
 * Drives a pack from numbering through the connector to the payout stage. _process stamps dates,
 * saves and prints the pack, then either sends all payments as one group operation or converts a
 * single payment into an Operation for the subclass's processingBegin. Subclasses report the
 * connector's answer through processingFinished, which cancels the pack on a missing or failed
 * result or merges returned data items into the operation. Both routes end in _processingFinished,
 * which snapshots the keeper, settles change and starts the after-payout module, with environment
 * as the state shared by every step.
 */
package gardenia.module.stage.processing;

import gardenia.app.FxEnv;
import gardenia.app.id.LoggerId;
import gardenia.core.Sequence;
import gardenia.core.hdw.bvr.oper.NewKeeper2;
import gardenia.core.hdw.prt.PrnUtils;
import gardenia.module.Environment;
import gardenia.module.ModuleHelper;
import gardenia.module.Pack;
import gardenia.module.PackUtility;
import gardenia.module.Payment;
import gardenia.session.Session;

import java.util.Date;

import javafx.util.Pair;

import org.apache.log4j.Logger;

import ru.softlogic.cash.Sum;
import ru.softlogic.hdw.dev.barcode.BarcodeListener;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.operation.GroupOperation;
import ru.softlogic.operation.Operation;
import ru.softlogic.srv.DataItem;
import ru.softlogic.srv.api.operation.ProcessingResult;
import ru.softlogic.srv.api.operation.ProcessingResultType;

public abstract class BaseObsoleteProcessingModule extends BaseProcessingModule {
    
    protected final Logger log = LoggerId.PAY;
    
    /**
     * Set at the start of _process; processingFinished and _processingFinished read it, so they
     * must not run before it.
     */
    protected Environment environment;    

    @Override
    protected void _process(Environment environment) {
        this.environment = environment;
        Pack pack = environment.getPack();
        // The group route needs a payment count other than one and a non-empty out sum; for
        // example, a three-payment pack with an empty out sum takes the single route, which
        // numbers and processes only the first payment.
        if (pack.getPayments().size() != 1 && !pack.getSumResult().getOut().isEmpty()) {
            log.info("Multi operation pack ");
            // One Date object is shared, so every payment in the group carries the same timestamp.
            Date date = new Date();
            pack.getPayments().stream().forEach((p) -> {
                p.setDate(date);
            });
            Session.getPayEnv().save();
            PackUtility.printPack("Processing pack", pack);
            packProcessingBegin(environment);
        } else {
            log.info("Process single pack operation");
            Payment payment = pack.getPayments().get(0);
            // Only the single route draws a fresh operation id and document number from Sequence
            // here.
            payment.setId(Sequence.getOperationId());
            payment.setDoc(Sequence.getDocNum());
            payment.setDate(new Date());
            Session.getPayEnv().save();
            PackUtility.printPack("Processing pack", pack);
            processingBegin(environment, PackUtility.convert(pack));
        }
    }

    protected abstract void processingBegin(Environment environment, Operation operation);

    /**
     * Sends the group and goes straight to _processingFinished, so no connector result is examined
     * and the cancel route of processingFinished is never taken for groups.
     */
    protected void packProcessingBegin(Environment environment) {
        GroupOperation go = PackUtility.convertGroup(environment.getPack());
        log.info("Send group");
        FxEnv.getConnector().sendGroupOperation(go);
        log.info("Done");
        _processingFinished(go);
    }

    /**
     * A null result counts as failure. On failure the operation argument is replaced by what
     * cancelOnlinePack returns, so callers may pass null for it, as the card module does.
     */
    protected void processingFinished(ProcessingResult result, Operation operation) {
        Pack pack = environment.getPack();
        if (result == null || result.getType() != ProcessingResultType.Ok) {
            log.info("Cancel operation");
            Pair<Operation, Operation> opers = PackUtility.cancelOnlinePack(pack);
            operation = opers.getKey();
            log.info("Canceled operation: " + operation);
            log.info("Save it to queue");
            try {
                FxEnv.getConnector().process(operation);
                // When cancelling also yields a second operation, the cancelled one is printed
                // first, using only its first printer job, and the second becomes the operation
                // handed on.
                if (opers.getValue() != null) {
                    log.info("Change operation: " + opers.getValue());
                    FxEnv.getPrintSpooler().print(PrnUtils.createPrinterJob(operation, pack.isPrintByOne()).get(0));
                    operation = opers.getValue();
                }
            } catch (Exception ex) {
                log.error("Error on save payment", ex);
            }
        } else {
            // Each returned item lands in the form, views and input elements under its key; a key
            // without a title uses the key itself as title.
            if (result.getDataItems() != null) {
                for (DataItem di : result.getDataItems()) {
                    String key = di.getKey();
                    String value = di.getValue();
                    operation.getForm().put(key, value);
                    operation.getViews().put(key, value);
                    if (operation.getTitles().get(key) == null) {
                        operation.getTitles().put(key, key);
                    }
                    operation.getInputElements().put(key, new InputElement(key, operation.getTitles().get(key), value, value, 0));
                }
            }
        }
        _processingFinished(operation);
    }

    /**
     * Order matters: the keeper is copied into the last and current keeper slots and its issued
     * card moved to the pack before keeper.reset() clears it.
     */
    protected void _processingFinished(Operation operation) {
        environment.setPrintOperation(ModuleHelper.copyOperation(operation));
        NewKeeper2 keeper = Session.getPayEnv().getKeeper();
        Session.getPayEnv().setLastKeeper(new NewKeeper2(keeper));
        environment.setCurrentKeeper(new NewKeeper2(keeper));
        Pack pack = environment.getPack();
        pack.setSumResult(operation.getSumResult());
        // проверяю на сдачу, и назначаю дату сдачи. для дальнейшей обработки в keeper module
        Sum ch = pack.getSumResult().getChange();
        pack.setIssuedCard(keeper.getIssuedCard());
        keeper.reset();
        // Only payback type 3 turns change into a keeper payout, with any donation subtracted
        // first; for example, change 100 with donation 30 sets sumOut to 70.
        if (!ch.isEmpty() && pack.getPaybackType() == 3) {
            if (pack.getSumResult().getDonate() != null && !pack.getSumResult().getDonate().isEmpty()) {
                keeper.setSumOut(ch.sub(pack.getSumResult().getDonate()));
            } else {
                keeper.setSumOut(ch);
            }
            pack.setChangeDate(pack.getDate());
            Session.getPayEnv().setPack(pack);
        }
        Session.setLastPaymentDate(operation.getDate());
        environment.getModules().getAfterPayoutModule().startPayout(environment);
    }

    /**
     * Processing modules in this hierarchy take no barcode input, and final keeps subclasses from
     * changing that.
     */
    @Override
    public final BarcodeListener getBarcodeScannerListener() {
        return null;
    }

}
