/*
 * Turns a hardware DeviceInfo report into a DeviceInfoStub, sends it through the shared
 * ClientInterface, and then calls a subclass hook. onDeviceInfo is final, so every subclass sends
 * the same stub fields, and subclasses only supply afterSend, which runs once the send call has
 * returned.
 */
package gardenia.core.hdw;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import ru.softlogic.hdw.handling.CashInfo;
import ru.softlogic.hdw.handling.DeviceInfo;
import ru.softlogic.hdw.handling.DeviceInfoListener;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.srv.connector.ws.stub.CashBoxInfoStub;
import ru.softlogic.srv.connector.ws.stub.DeviceInfoStub;
import ru.softlogic.storage.cash.BoxInfo;

public abstract class CompatDeviceInfoListener implements DeviceInfoListener {
    protected final ClientInterface client;

    /**
     * Rejects a null client at construction, so onDeviceInfo can call client.send without a check.
     */
    public CompatDeviceInfoListener(ClientInterface clientInterface) {
        if(clientInterface == null) {
            throw new NullPointerException("ClientInterface is null");
        }
        client = clientInterface;
    }

    @Override
    public final void onDeviceInfo(DeviceInfo info) {
        DeviceInfoStub di = new DeviceInfoStub(info.getDeviceClass(), info.getDeviceType());
        di.setFirmware(info.getFirmware());
        di.setFirmware1(info.getFirmware1());
        di.setFirmware2(info.getFirmware2());
        di.setPort(info.getPort());
        di.setInfo(info.getInfo());
        di.setModel(info.getModel());
        di.setProto(info.getProto());
        di.setVendor(info.getVendor());
        di.setDriver(info.getDriver());
        di.setSerial(info.getSerial());
        di.setHasUpdate(info.isHasUpdate());
        // The update list is sent as its toString text, not as structured data.
        if(info.getUpdateList() != null) {
            di.setUpdateInfo(info.getUpdateList().toString());
        }
        if(info.getCashInfo() != null) {
            CashInfo ci = info.getCashInfo();
            di.setCurrencies(ci.getCurrencies());
            if(ci.getDenominations() != null) {
                // Only denomination ids are kept, collected into a set, so two denominations with
                // the same id yield one cash unit.
                di.setCashUnits(ci.getDenominations().stream().map(d -> d.getId()).collect(Collectors.toSet()));
            }
            // A null or empty box map leaves cash box infos unset on the stub rather than sending
            // an empty map.
            if((ci.getCashBoxInfos() != null) && !ci.getCashBoxInfos().isEmpty()) {
                Map<Integer, CashBoxInfoStub> map = new HashMap<>();
                for(Map.Entry<Integer, BoxInfo> entry : ci.getCashBoxInfos().entrySet()) {
                    BoxInfo cbi = entry.getValue();
                    CashBoxInfoStub stub = new CashBoxInfoStub();
                    stub.setCapacity(cbi.getCapacity());
                    stub.setFeatures(cbi.getFeatures());
                    stub.setType(cbi.getType());
                    stub.setDispensingAccuracy(cbi.getDispensingAccuracy());
                    stub.setMinimumFilling(cbi.getMinimumFilling());
                    // Stub entries keep the source map's integer keys, so box numbering matches
                    // the device report.
                    map.put(entry.getKey(), stub);
                }
                di.setCashBoxInfos(map);
            }
        }
        client.send(di);
        // Runs only after client.send returns normally; if send throws, afterSend is skipped.
        afterSend(info);
    }

    protected abstract void afterSend(DeviceInfo info);
}
