/*
 * Sends every sensor change to the server as a generic Sensor event, with text built from the
 * device class name, sensor name, sensor id and event description.
 */
package gardenia.core.hdw;

import java.util.Objects;

import ru.softlogic.hdw.DeviceClass;
import ru.softlogic.hdw.dev.sensors.SensorEvent;
import ru.softlogic.hdw.dev.sensors.SensorsListener;
import ru.softlogic.hdw.handling.HdwMsg;
import ru.softlogic.srv.api.event.Event;
import ru.softlogic.srv.api.event.EventType;
import ru.softlogic.srv.connector.ClientInterface;

public class SrvSensorListener implements SensorsListener {

    private final ClientInterface client;

    public SrvSensorListener(ClientInterface clientInterface) {
        client = Objects.requireNonNull(clientInterface, "ClientInterface is null");
    }

    @Override
    public void onChange(SensorEvent se) {
        String device = DeviceClass.asStr(se.getDeviceClass());
        String sensor = HdwMsg.getSensor(se.getType());
        String event = HdwMsg.getSensorEvent(se.getType(), se.getValue());
        // Gives text of the form "device. sensor(id): event", for example "A. B(2): C".
        String msg = device + ". " + sensor + "(" + se.getId() + "): " + event;
        client.sendEvent(new Event(EventType.Sensor, msg));
    }
}
