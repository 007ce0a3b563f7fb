/*
 * Forwards each device state to the server as a DeviceStatus carrying device class, state and
 * flags, with no filtering of repeated states.
 */
package gardenia.core.hdw;

import ru.softlogic.hdw.handling.DeviceState;
import ru.softlogic.hdw.handling.DeviceStateListener;
import ru.softlogic.srv.api.status.DeviceStatus;
import ru.softlogic.srv.connector.ClientInterface;

public class SrvDeviceStateListener implements DeviceStateListener {

    private final ClientInterface client;

    /**
     * A null client fails here rather than on the first state.
     */
    public SrvDeviceStateListener(ClientInterface clientInterface) {
        if(clientInterface == null) {
            throw new NullPointerException("ClientInterface is null");
        }
        client = clientInterface;
    }
    
    @Override
    public void onState(DeviceState state) {
        client.sendStatus(new DeviceStatus(state.getDeviceClass(), state.getState(), state.getFlags()));
    }

}
