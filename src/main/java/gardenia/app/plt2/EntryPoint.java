/*
 * Contract for returning to the initial or previous state, with initiator codes.
 */
package gardenia.app.plt2;

public interface EntryPoint {
    public static final int INITIATOR_TIMEOUT = 0;
    public static final int INITIATOR_USER = 1;
    
    void toInitialState(int initiator);
    void toPreviosState();
}
