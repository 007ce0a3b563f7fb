/*
 * Immutable pairing of a cash-back card's nominal sum with a positive reference number,
 * serializable for storage or transfer; BaseCashInOperation.add passes it to the keeper.
 */
package gardenia.core.hdw.bvr.oper;

import java.io.Serializable;

import ru.softlogic.cash.Sum;

/**
 * Активированная карта "Возврат всегда": номинал и reference.
 */
public class ActivatedCashBackCard implements Serializable {

    private static final long serialVersionUID = 7871111436038275207L;


    private final Sum nominal;
    private final int reference;

    /**
     * Rejects a null nominal with NullPointerException and a reference of 0 or below, such as 0 or
     * -5, with IllegalArgumentException.
     */
    public ActivatedCashBackCard( Sum nominal, int reference ) {
        
        if ( nominal == null ) {
            
            throw new NullPointerException("Nominal is null");
            
        }
        
        if ( reference <= 0 ) {
        
            throw new IllegalArgumentException("Reference must be positive");
            
        }
        
        this.nominal = nominal;
        
        this.reference = reference;
    }

    public Sum getNominal() {
        return nominal;
    }

    public int getReference() {
        return reference;
    }

    @Override
    public String toString() {
        return "ActivatedCashBackCard{" +
                "nominal=" + nominal +
                ", reference=" + reference +
                '}';
    }
}
