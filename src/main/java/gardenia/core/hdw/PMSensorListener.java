/*
 * Forwards sensor changes to the server as events whose text ends with the IO controller's serial
 * in Base64. It builds the same device, sensor and event text as SrvSensorListener, and picks a
 * dedicated event type for one door sensor.
 */
package gardenia.core.hdw;

import gardenia.app.FxEnv;

import java.util.Objects;

import org.apache.commons.codec.binary.Base64;

import ru.softlogic.hdw.DeviceClass;
import ru.softlogic.hdw.dev.ioc.IOController;
import ru.softlogic.hdw.dev.sensors.SensorEvent;
import ru.softlogic.hdw.dev.sensors.SensorsListener;
import ru.softlogic.hdw.handling.DeviceInfo;
import ru.softlogic.hdw.handling.HdwMsg;
import ru.softlogic.srv.api.event.Event;
import ru.softlogic.srv.api.event.EventType;
import ru.softlogic.srv.connector.ClientInterface;

public class PMSensorListener implements SensorsListener {

    private final ClientInterface client;

    public PMSensorListener(ClientInterface clientInterface) {
        client = Objects.requireNonNull(clientInterface, "ClientInterface is null");
    }

    @Override
    public void onChange(SensorEvent se) {
        String device = DeviceClass.asStr(se.getDeviceClass());
        String sensor = HdwMsg.getSensor(se.getType());
        String event = HdwMsg.getSensorEvent(se.getType(), se.getValue());
        // For device A, sensor B, id 2 and event C the text is "A. B(2): C; " followed by the
        // Base64 serial; with no serial the tail is the word null.
        String msg = device + ". " + sensor + "(" + se.getId() + "): " + event + "; " + getSerialBase64();
        EventType et = EventType.Sensor;
        // post station door sensor gets dedicated open/close event types
        if ((se.getDeviceClass() == 21) && (se.getType() == 1)) {
            // Values other than 1 and 0 keep the generic Sensor type.
            if (se.getValue() == 1)
                et = EventType.PostStationDoorOpened;
            else if (se.getValue() == 0) {
                et = EventType.PostStationDoorClosed;
            }
        }
        client.sendEvent(new Event(et, msg));
    }

    /**
     * Returns null when there is no IO controller or it has no last device info yet.
     */
    private static String getSerial() {
        String res = null;
        IOController ioc = FxEnv.getIOController();
        if (ioc != null) {
            DeviceInfo di = ioc.getLastInfo();
            if (di != null) {
                res = di.getSerial();
            }
        }
        return res;
    }

    private static String getSerialBase64() {
        String serial = getSerial();
        if (serial == null) {
            return null;
        }
        // The serial's bytes come from the platform default charset before encoding.
        return new String(Base64.encodeBase64(serial.getBytes()));
    }
}
