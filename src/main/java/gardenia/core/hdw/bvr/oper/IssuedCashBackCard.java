/*
 * Serializable holder for an issued cash-back card's pincode and nominal; both fields are final
 * and set once.
 */
package gardenia.core.hdw.bvr.oper;

import java.io.Serializable;

import ru.softlogic.cash.Sum;

/**
 * Выпущенная карта "Возврат всегда"
 */
public class IssuedCashBackCard implements Serializable {

    static final long serialVersionUID = -1L;


    private final String pincode;
    private final Sum nominal;

    /**
     * Accepts either argument as null; nothing is checked here.
     */
    public IssuedCashBackCard(String pincode, Sum nominal) {
        this.pincode = pincode;
        this.nominal = nominal;
    }

    /**
     * Copies both references from oth, so the Sum is shared, not duplicated; a null oth throws
     * NullPointerException.
     */
    public IssuedCashBackCard(IssuedCashBackCard oth) {
        this.pincode = oth.pincode;
        this.nominal = oth.nominal;
    }

    public Sum getNominal() {
        return nominal;
    }

    public String getPincode() {
        return pincode;
    }

    @Override
    public String toString() {
        return "IssuedCashBackCard{" +
                "pincode=" + pincode +
                ", nominal=" + nominal +
                '}';
    }
}
