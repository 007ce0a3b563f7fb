/*
 * Reports the error code of the global state held by StateFacade as the watcher's current state.
 */
package gardenia.core;

import gardenia.core.state.StateFacade;

import ru.softlogic.srv.connector.StateWatcher;

public class AppStateWatcher implements StateWatcher {

    @Override
    public int getCurrentState() {
        return StateFacade.getState().getErrorCode();
    }
}
