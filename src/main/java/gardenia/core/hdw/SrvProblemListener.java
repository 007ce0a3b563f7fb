package gardenia.core.hdw;

import java.util.HashSet;
import java.util.Set;

import ru.softlogic.hdw.DeviceId;
import ru.softlogic.hdw.handling.DeviceProblemListener;
import ru.softlogic.srv.api.event.Event;
import ru.softlogic.srv.api.event.EventType;
import ru.softlogic.srv.connector.ClientInterface;

public class SrvProblemListener implements DeviceProblemListener {

    private final ClientInterface client;
    private Set<Integer> uniq;
    
    public SrvProblemListener(ClientInterface clientInterface) {
        if(clientInterface == null) {
            throw new NullPointerException("Client is null");
        }
        client = clientInterface;
        uniq = new HashSet<>();
    }
    
    @Override
    public void onProblem(DeviceId deviceId, String msg) {
        // Dropped when deviceId or msg is null, or when the message hash is in uniq. Otherwise the
        // text is the device type, "->", then the message.
        if((deviceId != null) && (msg != null) && !uniq.contains(msg.hashCode()) ) {
            client.sendEvent(new Event(EventType.Warning, deviceId.getType() + "->" + msg));
        }
    }
}
