/*
 * Empties or refills cash boxes and reports each operation three ways: an event to the connector,
 * a printed receipt through the print spooler, and a MoneyCollection record sent to the connector.
 * The static makeCollection and makeRefill methods do this work. They are synchronized on the
 * class, so only one of them runs at a time across all instances. The instance makeCollection
 * wraps a single-box collection and then passes control to the subclass through next, whether the
 * collection succeeded or failed. The remaining helpers read the point's collection strategy bits
 * and decide whether a dialog action should trigger an operation.
 */
package gardenia.core.hdw.bvr.col;

import gardenia.app.FxEnv;
import gardenia.app.SystemProp;
import gardenia.app.id.LoggerId;
import gardenia.core.Sequence;
import gardenia.core.hdw.prt.PrnUtils;
import gardenia.utils.CompatUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import plfx.GuiNotifier;
import plfx.shell2.dialog.Dialog;

import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.hardware.currency.set.DenominationSet;
import ru.softlogic.hdw.DeviceClass;
import ru.softlogic.reference.References;
import ru.softlogic.reference.point.PointOptions;
import ru.softlogic.reference.point.ServerUser;
import ru.softlogic.srv.api.event.Event;
import ru.softlogic.srv.api.event.EventType;
import ru.softlogic.srv.api.oth.MoneyCollection;
import ru.softlogic.storage.cash.Box;
import ru.softlogic.storage.cash.BoxId;
import ru.softlogic.storage.cash.BoxNotFoundException;
import ru.softlogic.storage.cash.Collection;
import ru.softlogic.storage.cash.StoreManager;
import ru.softlogic.storage.cash.WrongOperationException;

abstract class UtilityHandler {
    
    private final static Logger log = LoggerId.APP;

    /**
     * Повторить обработчик.
     * @param initId  ячейка на которой начиналась операция
     */
    protected abstract void next(final BoxId initId);
    
    /**
     * Инкассация в "фоновом" режиме.
     * @param operId  ячейка на которой проводится операция
     * @param initId  ячейка на которой начиналась операция
     * @param user    пользователь
     */
    public void makeCollection( final BoxId operId, final BoxId initId,
            final ServerUser user ) {

        try {
            
            makeCollection(operId, user);
            
            // Reached only when the collection did not throw; on failure the same continuation
            // waits until the error dialog reports an action.
            next(initId);
            
            
        } catch ( WrongOperationException | BoxNotFoundException ex ) {
            
            // Only WrongOperationException and BoxNotFoundException are handled; any other
            // exception leaves the method without calling next.
            GuiNotifier.notifyError(ex.getMessage());
            
            // The callback ignores actionId, so whatever the user picks, the handler proceeds.
            Dialog.show("common/error", actionId -> {
                
                next(initId);
                
            });
        }
        
    }

    /**
     * Sends one event whose text joins device class, device number and box number with '|'; for
     * device number 2 and box number 1 it ends in "|2|1".
     */
    protected static void sendEvent(final EventType t, final BoxId operId ) {
        FxEnv.getConnector().sendEvent(new Event[]{ new Event(
                t,
                DeviceClass.asStr(operId.getDeviceClass()) 
                        + "|" + operId.getDeviceNumber()
                        + "|" + operId.getBoxNumber()
        )});        
    }
    
    /**
     * Выполнить инкассацию для ячейки.
     * @param operId  идентификатор ячейки
     * @param user    пользователь
     */
    public synchronized static void makeCollection( final BoxId operId, 
            final ServerUser user ) 
            throws BoxNotFoundException, WrongOperationException {
        
        log.info("Make collection");
        
        // The event goes out before the box is looked up, so it is sent even when getBox or empty
        // then throws.
        sendEvent(EventType.MoneyCollection, operId);

        Box box = StoreManager.getBox(operId);

        Collection cl = box.empty();
        
        log.info("Content: " + cl);
        
        // One id is drawn per box and shared by the receipt and the MoneyCollection record, which
        // ties the two together.
        int collectionId = Sequence.getCollectionId();
        
        FxEnv.getPrintSpooler().print(PrnUtils.createPrinterJob(
                new CashCollection(collectionId, cl.getLastEmpty(), new Date(), 
                        new DenominationSet(cl.getCounts()), operId, user, 
                        (short) 0 )));
        
        ru.softlogic.cash.BoxId boxid = CollectionHelper.convert(operId);
        
        FxEnv.getConnector().sendMoneyCollection(new MoneyCollection(
                collectionId, cl.getLastEmpty(), new Date(), CompatUtils.convert(
                        boxid, cl.getCounts()), 
                boxid, user, (short) 0));
    }
    
    /**
     * Collects boxes in list order, sending each box's event and server record inside the loop but
     * printing one combined receipt at the end. If a box throws partway, earlier boxes are already
     * emptied and reported, and nothing is printed.
     */
    public synchronized static void makeCollection( final List<BoxId> boxIds, 
            final ServerUser user ) 
            throws BoxNotFoundException, WrongOperationException {
        
        log.info("Make collection");
        
        List<CashCollection> collections = new ArrayList<>();

        for ( BoxId boxId : boxIds ) {

            sendEvent(EventType.MoneyCollection, boxId);

            Box box = StoreManager.getBox(boxId);

            Collection cl = box.empty();

            log.info("Content: " + cl);

            int collectionId = Sequence.getCollectionId();

            collections.add(new CashCollection(collectionId, cl.getLastEmpty(),
                    new Date(), 
                    new DenominationSet(cl.getCounts()), boxId, user,
                    (short) 0 ));

            ru.softlogic.cash.BoxId boxid = CollectionHelper.convert(boxId);

            FxEnv.getConnector().sendMoneyCollection(
                    new MoneyCollection(collectionId, cl.getLastEmpty(), 
                            new Date(), CompatUtils.convert(boxid, cl.getCounts()), 
                    boxid, user, (short) 0));
            
        }
        
        // An empty boxIds list reaches here with no collections; only a warning is logged.
        if ( collections.isEmpty() ) {
            
            log.warn("Empty multi collection");
            
        } else {
        
            FxEnv.getPrintSpooler().print(PrnUtils.createPrinterJob(collections));
            
        }
        
    }    
    
    /**
     * Adds the given counts to a box instead of emptying it; the receipt and server record list
     * the supplied counts, not the box's resulting content.
     */
    public synchronized static void makeRefill( final BoxId operId, 
            final ServerUser user, Map<Denomination,Integer> counts ) 
            throws BoxNotFoundException, WrongOperationException {
        
        log.info("Make refill");
        
        sendEvent(EventType.MoneyCollection, operId);

        Box box = StoreManager.getBox(operId);

        // Read before refill(counts), so the reports carry the value the box held before this
        // refill.
        Date lastRefill = box.getLastRefill();
                
        box.refill(counts);
        
        int collectionId = Sequence.getCollectionId();
        
        FxEnv.getPrintSpooler().print(PrnUtils.createPrinterJob(
                new CashCollection(collectionId, lastRefill, 
                        new Date(), 
                        new DenominationSet(counts), operId, 
                        user, 
                        (short) 1)));
        
        ru.softlogic.cash.BoxId boxid 
                = new ru.softlogic.cash.BoxId( operId.getDeviceClass(), 
                    operId.getDeviceNumber(), 
                operId.getBoxNumber());
        
        FxEnv.getConnector().sendMoneyCollection(
                new MoneyCollection( collectionId, lastRefill, new Date(), 
                        CompatUtils.convert(boxid, counts), 
                boxid, user, (short) 1));
    }
    
    /**
     * Returns 0 when no point options are loaded, which makes hasFlag false for every flag.
     */
    protected int getCollectionStrategy() {

        PointOptions po = References.getPointOptions();
        
        if (po != null) {

            return po.getCollectionStrategy2();
            
        }
        
        return 0;
        
    }    
    
    /**
     * && binds tighter than ||: actionId 0 always gives true, -1 gives true only with auto
     * collection enabled, and any other id gives false.
     */
    protected boolean isMakeAction( final int actionId ) {
        
        return actionId == 0 
                || actionId == -1
                    && SystemProp.isAutoCollection();
        
    }
    
    /**
     * With strategy 5, flag 4 gives true and flag 2 gives false.
     */
    protected boolean hasFlag( final int flag ) {
        
        return (getCollectionStrategy() & flag) != 0;
        
    }    
    
}
