package gardenia.core.hdw.bvr.oper;

import gardenia.app.id.LoggerId;
import gardenia.core.AppSumFormatter;
import gardenia.utils.CompatUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

import ru.softlogic.cash.Sum;
import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.hdw.DeviceId;
import ru.softlogic.hdw.dev.cashacc.CashInOperation;
import ru.softlogic.hdw.dev.cashacc.CashInOperationListener;
import ru.softlogic.hdw.handling.HdwMsg;
import ru.softlogic.storage.cash.BoxId;

/**
 * Надстройка над кипером для операции приема наличных.
 * Проверяет условия приема купюр (валюта, разрешенные купюры, верхние границы),
 * учитывает принятую сумму и маркеры фрода, уведомляет слушателей.
 */
public class BaseCashInOperation implements CashInOperation {

    /**
     * Every accepted note or coin is recorded with this box number.
     */
    static final private short DEFAULT_BOX_ID = 0;
    
    private final static Logger log = LoggerId.PAY;

    private final NewKeeper2 keeper;
    
    private final Sum max1;
    
    private final Sum max2;
    
    private final Sum firstMinNominal;

    private final Set<Integer> allowed;
    
    private final Set<Integer> sVerify;
    
    private boolean enable = true;

    private String token;

    
    private final Set<CashInOperationListener> opListeners = new HashSet<>();
    private final Set<FraudListener> frListeners = new HashSet<>();
    private final Map<Integer, Integer> fraudData = new ConcurrentHashMap<>();
    
    /**
     * Weights per fraud marker. This map is filled once here and only read afterwards, and unknown
     * markers weigh 0.
     */
    private static final Map<Integer,Float> fraudWeights = new HashMap<>();
    
    static {
        
        fraudWeights.put(0, 0.95F);
        fraudWeights.put(1, 1.0F);
        fraudWeights.put(3, 0.05F);
        fraudWeights.put(2, 0.05F);
        fraudWeights.put(4, 1.0F);
    }

    /**
     * Создание операции для приема наличных.
     * @param keeper - хранилище купюр, подсчитанных в этой операции
     * @param max1 - максимальное значение внесения
     * @param max2 - пороговое значение внесения
     * @param firstMinNominal - минимальное значение первой принятой купюры
     * @param allowed - разрешенные для внесения купюры
     * @param sVerify - разрешенные для пересчета банкноты.
     * @param token - токен операции
     */
    public BaseCashInOperation( final NewKeeper2 keeper, final Sum max1, final Sum max2, 
            final Sum firstMinNominal, final Set<Integer> allowed, final Set<Integer> sVerify,
            final String token) {

        // Only keeper is required. A null max1, max2, firstMinNominal, allowed or sVerify turns
        // off the check that uses it.
        if ( keeper == null ) {
            
            throw new NullPointerException("Keeper is null");
            
        }
        
        this.max1 = max1;
        
        this.max2 = max2;
        
        this.firstMinNominal = firstMinNominal;
        
        this.allowed = allowed;
        
        this.sVerify = sVerify;
        
        this.keeper = keeper;
        
        this.token = token;
    }

    public static float getFraudWeight( final int fraudMarker ) {
        
        return fraudWeights.getOrDefault(fraudMarker, 0F);
        
    }

    /**
     * Проверка условий приема банкноты (валюта, максимум и минимум).
     * @param denomination распознающаяся банкнота
     * @return true если принять; false если отказать
     */
    public boolean canAccept(DeviceId did, final Denomination denomination) {

        // Checks run in a fixed order: disabled, null, currency, allowed list, first-bill minimum,
        // remaining sum. The first check that fails decides, and its reason is logged.
        if ( !enable ) {
            
            log.info("REJECTED: operation is disabled");
            
            return false;
            
        }
        
        if ( denomination == null ) {
            
            log.info("REJECTED: denomination is null");
            
            return false;
            
        }
        
        if ( !keeper.getCurrency().equals(denomination.getCurrency() ) ) {
            
            log.info("REJECTED: Wrong currency, expect: "
                +keeper.getCurrency()+", obtained: "
                +denomination.getCurrency()
            );
            
            return false;
                    
        }
        
        if ( allowed != null 
                && !allowed.contains(denomination.getId()) ) {
            
            log.info("REJECTED: " + denomination + 
                    " not in the list of bills. Allowed: " + allowed );
            
            return false;
        }

        // This applies only while the keeper is empty, i.e. to the first bill of the operation.
        if ( firstMinNominal != null
                && keeper.isEmpty()
                && denomination.getNominal() < firstMinNominal.getValue() ) {
         
            log.info("REJECTED: " + denomination 
                    + " - first bill is less than the authorized nominal " + firstMinNominal );
            
            return false;
            
        }
        
        // A null rest means no upper limit applies.
        Sum rest = _getAllowedSum();
        
        if ( rest != null 
                && denomination.getNominal() > rest.getValue() ) {
            
            log.info("REJECTED: Sum is too high, sum allowed: "+rest);
            
            return false;
            
        }
        
        return true;
    }

    /**
     * Возвращает запрет или разрешение на выполнение операции.
     * @return  признак разрешения операции
     */
    public boolean isEnable() {
        return enable;
    }

    /**
     * Блокировка или разрешение на выполнение операции.
     * @param enable - разрешение/запрет операции
     */
    public void setEnable(boolean enable) {
        if(this.enable != enable) {
            log.info("Change state, enable: " + enable);
        }
        this.enable = enable;
    }

    /**
     * Получение остаточной принимаемой суммы.
     * @return остаток до заданных максимальных значений, 
     *          или null если пороговое значение не задано
     */
    public ru.softlogic.hardware.currency.Sum getAllowedSum() {

        return CompatUtils.convertNull(_getAllowedSum());
        
    }

    /**
     * Получение валюты операции.
     * @return валюта проводимой операции
     */
    @Override
    public String getCurrency() {
        return keeper.getCurrency();
    }

    /**
     * Получение признака наличия выбранной купюры в списке для пересчета.
     * @param denomination  тип распознаваемой купюры
     * @return              признак наличия купюры в списке
     */
    public boolean isStrongVerify(final Denomination denomination) {

        // A null denomination throws before the lookup. A null sVerify means no note is recounted.
        check(denomination);
        return sVerify != null && sVerify.contains(denomination.getId());
        
    }
    
    /**
     * Example with max1 1000 and max2 800. Accepted 500 gives 300, 900 gives 0, and 1000 also
     * gives 0 through max1. When max2 is null, max1 only blocks once it is reached; before that
     * the result is null (no limit).
     */
    private Sum _getAllowedSum() {
        
        Sum acc = getSum();

        if ( max1 != null && max1.compareTo(acc) <= 0 ) {
            
            return new Sum(0,keeper.getCurrency());
            
        }
        
        if ( max2 == null ) {
         
            return null;
            
        } 

        if ( max2.compareTo(acc) > 0 ) {
            
            return max2.sub(acc);
            
        } 
        
        return new Sum( 0, keeper.getCurrency() );
        
    }
    
    /**
     * Фиксация принятой купюры в таблице счетчиков и уведомление
     * слушателей событий приема купюры.
     */
    public final synchronized void onAccept( final DeviceId did, final Denomination denomination ) {

        Objects.requireNonNull(denomination, "Denomination is null");

        // тип 0 - купюра, иначе монета
        BoxId boxId = new BoxId( 
                denomination.getType() 
                        == 0 ? (short) 3 
                            : (short) 4, 
                did.getNumber(), DEFAULT_BOX_ID );  
        
        keeper.addIn(boxId, denomination);

        log.info("Accept: " + denomination + 
                ", total: " + AppSumFormatter.asStr(getSum()) + 
                ", allowed: " + AppSumFormatter.asStr(getAllowedSum() )+
                ", device: " + did
            );
        
        // Listeners run on the calling thread while this object's lock is held.
        notifyOpListeners();
    }

    public synchronized void add( final ActivatedCashBackCard acbc ) {
        
        keeper.add(acbc);
        
        log.info("Accept: " + acbc + ", total: " + AppSumFormatter.asStr(getSum()) + 
                ", allowed: " + AppSumFormatter.asStr(getAllowedSum() ));
        
        notifyOpListeners();
    }
    
    /**
     * Получение суммы операции.
     * @return принятая сумма к учету
     */
    public Sum getSum() {
        return keeper.getInSumTotal();
    }

    /**
     * Получение хранилища операции, считающее все купюры.
     * @return инкассационное хранилище
     */
    public NewKeeper2 getKeeper() {
        return keeper;
    }

    /**
     * Возвращает неизменяемую таблицу счетчиков маркеров фрода.
     * @return таблица маркер -> количество
     */
    public Map<Integer,Integer> getFraudData() {
        // A read-only view of the live map, so it shows counts added later.
        return Collections.unmodifiableMap(fraudData);
    }

    public void onFraudMarker( final int markerId ) {
        
        log.info("Get fraud marker, id: " + markerId + ", " 
            + HdwMsg.getFraudMarker(markerId));

        // Counts reports per marker. For example, a third report of marker 2 stores 2->3.
        fraudData.merge(markerId, 1, Integer::sum);
        
        log.info("Fraud map:");
        
            for ( int mid : fraudData.keySet() ) {
            
                log.info("    " 
                    + HdwMsg.getFraudMarker(mid) + "->"
                    + fraudData.get(mid));
                
            }
             
        log.info("----");
            
            
        notifyFrListeners();
    }
    
    /**
     * Добавление слушателя событий операций с принимающим устройством.
     * @param listener обработчик событий принимающего устройства
     */
    public void addOperationListener(final CashInOperationListener listener ) {

        check(listener);
        
        synchronized (opListeners) {
            
            opListeners.add(listener);
        }
        
    }

    /**
     * Удаление слушателя событий операций с принимающим устройством.
     * @param listener обработчик событий принимающего устройства
     */
    public void removeOperationListener(final CashInOperationListener listener) {

        check(listener);
        
        synchronized (opListeners) {
            
            opListeners.remove(listener);
        }
        
    }

    /**
     * Добавление слушателя событий нарушений оборота банкнот
     * @param listener обработчик событий нарушений
     */
    public void addFraudListener(final FraudListener listener) {
        
        check(listener);
        
        synchronized (frListeners) {
            frListeners.add(listener);
        }
        
    }

    /**
     * Удаление слушателя событий нарушений оборота банкнот.
     * @param listener обработчик событий нарушений
     */
    public void removeFraudListener(final FraudListener listener) {
        
        check(listener);
        
        synchronized (frListeners) {
            frListeners.remove(listener);
        }
        
    }

    /**
     * Синхронный вызов метода уведомления.
     * Список приемников синхронизирован, тк он может меняться
     * из других потоков в момент вызова.
     */
    protected void notifyOpListeners() {

        // A listener must not add or remove operation listeners from inside onChangeKeeper. The
        // lock is reentrant, so such a change would modify the set during this iteration.
        synchronized (opListeners) {
            for ( CashInOperationListener ciol : opListeners ) {
                ciol.onChangeKeeper();
            }
        }
        
    }

    protected void notifyFrListeners() {
        synchronized (frListeners) {
            for (FraudListener fl : frListeners) {
                fl.onFraudAttempt();
            }
        }
    }

    private void check(final CashInOperationListener listener) {
        
        if (listener == null) {
            throw new NullPointerException("CashInOperationListener is null");
        }
        
    }

    private void check(final FraudListener listener) {
        
        if (listener == null) {
            throw new NullPointerException("FraudListener is null");
            
        }
        
    }

    private void check(final Denomination dn) {
        
        if (dn == null) {
            throw new NullPointerException("Denomination is null");
        }
        
    }

    public String getToken() {
        return token;
    }
}
