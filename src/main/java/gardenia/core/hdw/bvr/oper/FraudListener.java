/*
 * Callback that BaseCashInOperation fires after counting each fraud marker.
 */
package gardenia.core.hdw.bvr.oper;

public interface FraudListener {

    void onFraudAttempt();
    
}
