/*
 * Callback that stores a serializable object under a preset saving task.
 */
package gardenia.core.save;

import java.io.Serializable;

public interface SavingHandler {
    void saveObject(Serializable object);
}
