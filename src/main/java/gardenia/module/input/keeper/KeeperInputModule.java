/*
 * Contract that lets the launcher set a listener and restore a keeper module.
 */
package gardenia.module.input.keeper;

import ru.slkf.atm.AtmInputListener;

public interface KeeperInputModule {
    void setListener(AtmInputListener listener);
    void restore();
}
