/*
 * Holds counts of cash units in one currency and totals them.
 */
package gardenia.core.hdw.bvr.oper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import ru.softlogic.cash.Sum;
import ru.softlogic.cash.unit.CashUnit;

/**
 * Класс для хранения пачки наличных денег в конкретной валюте.
 */
public class CashSet {

    private final String currency;
    
    /**
     * Stored as passed, not copied, so changes through the caller's map show up here; getCashSet
     * exposes only a read-only view.
     */
    private final Map<CashUnit,Integer> set;

    public CashSet( final String currency ) {
        
        this(currency, new HashMap<>() );
        
    }
    
    public CashSet( final String currency, final Map<CashUnit,Integer> set ) {
        
        this.currency = currency;
        
        this.set = set;
        
    }

    public String getCurrency() {
        return currency;
    }

    public Map<CashUnit, Integer> getCashSet() {
        return Collections.unmodifiableMap(set);
    }
    
    /**
     * Adds nominal value times count for every unit, so three units of 100 and two of 50 give 400
     * in the set's currency.
     */
    public Sum getTotal() {
        
        int res = 0;
        
        for ( CashUnit cu : set.keySet() ) {
            
            res += cu.getNominal().getValue() * set.getOrDefault(cu, 0);

        }
        
        return new Sum(res, currency);
        
    }
    
}
