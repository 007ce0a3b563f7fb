/*
 * Reports a jam event to the server for the payment set through setData, at most once per setData
 * call. service and form are set from outside; onState reads them and clears them after sending.
 */
package gardenia.core.hdw;

import java.util.Map;

import ru.softlogic.hdw.handling.DeviceState;
import ru.softlogic.hdw.handling.DeviceStateListener;
import ru.softlogic.reference.service.Service;
import ru.softlogic.srv.api.event.Event;
import ru.softlogic.srv.api.event.EventType;
import ru.softlogic.srv.connector.ClientInterface;

public class JammInformer implements DeviceStateListener {

    private final ClientInterface client;
    private Service service;
    private Map<String, String> form;
    private DeviceState lastState;

    public JammInformer(ClientInterface ci) {
        if (ci == null) {
            throw new IllegalArgumentException("Нуждаюсь в ClientInterface");
        }
        client = ci;
    }

    public void clear() {
        service = null;
        form = null;
    }

    public void setData(Service s, Map<String, String> f) {
        service = s;
        form = f;
    }

    @Override
    public void onState(DeviceState state) {
        // Repeated equal states are ignored, and lastState is updated for every new state even
        // when nothing is sent.
        if ((lastState != null) && (lastState.equals(state))) {
            return;
        }
        lastState = state;
        // states 3 and 4 are reported to the server as a jam for the current payment
        if (((state.getState() == 3)
                || (state.getState() == 4))
                && (service != null) && (form != null)) {
            // The text is the service name and the form's id1 value, so a service named Mobile
            // with id1 12345 gives "Mobile: 12345".
            client.sendEvent(new Event(EventType.Jamm, service.getName() + ": " + form.get("id1")));
            // Clearing makes later jam states send nothing until setData is called again.
            clear();
        }
    }
}
