package gardenia.core.cmd;

import gardenia.app.FxEnv;

import ru.softlogic.hdw.base.UpdateListener;
import ru.softlogic.srv.api.event.Event;
import ru.softlogic.srv.api.event.EventType;

/**
 * Reports the outcome of an update to the server as an event through the app connector.
 */
class LocalUpdateListener implements UpdateListener {

    @Override
    public void onError(String msg) {
        FxEnv.getConnector().sendEvent(new Event(EventType.UpdateFault, msg));
    }

    @Override
    public void onSuccess(long duration) {
        // Integer division, so 12345 ms is shown as "12s".
        FxEnv.getConnector().sendEvent(new Event(EventType.Update,
                "Update success, duration=" + (duration / 1000) + "s"));
    }

}
