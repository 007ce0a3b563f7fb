/*
 * Holds an object loaded from disk together with a state telling whether its signature check
 * passed.
 */
package gardenia.core.save;

import java.io.Serializable;

public class Result {

    public static final int STATE_OK = 0;
    /**
     * Set when a signature was expected but was missing or did not verify; the object is still
     * returned.
     */
    public static final int STATE_VERIFY_ERROR = 1;

    private final Serializable object;
    private final int state;

    public Result(Serializable object, int state) {
        this.object = object;
        this.state = state;
    }

    public Serializable getObject() {
        return object;
    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        return "Result{" + "object=" + object + ", state=" + state + '}';
    }
    
}
