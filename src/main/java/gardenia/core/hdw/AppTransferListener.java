/*
 * Forwards cash transfers from a device's storage to the server: each Transfer is split into one
 * CashTransfer per denomination count, tagged with this listener's device class and number, and
 * the whole batch goes out in a single putTransfers call.
 */
package gardenia.core.hdw;

import gardenia.app.id.LoggerId;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.hardware.currency.set.DenominationSet;
import ru.softlogic.hdw.DeviceId;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.srv.connector.ws.stub.CashTransfer;
import ru.softlogic.storage.cash.StoreListener;
import ru.softlogic.storage.cash.Transfer;

public class AppTransferListener implements StoreListener
{
    private final DeviceId deviceId;
    private final ClientInterface clientInterface;

    private final Logger log = LoggerId.APP;


    public AppTransferListener(DeviceId aDeviceId, ClientInterface aClientInterface)
    {
        if (aDeviceId == null)
        {
            throw new NullPointerException("DeviceId is null");
        }
        if (aClientInterface == null)
        {
            throw new NullPointerException("ClientInterface is null");
        }

        deviceId = aDeviceId;
        clientInterface = aClientInterface;
    }

    public void onTransfers(List<Transfer> aTransfers)
    {
        log.info("Add transfers to queue: " + aTransfers);

        List<CashTransfer> list = new LinkedList<>();

        // E.g. two transfers holding two and one denominations yield three CashTransfers; an empty
        // input still sends an empty list.
        for (Transfer tf : aTransfers)
        {
            DenominationSet ds = tf.getCounts();
            for (Map.Entry<Denomination, Integer> entry : ds.getCounts().entrySet())
            {
                // Each record gets its own new Date, so timestamps within one batch can differ
                // slightly; the from and to boxes are copied from the transfer.
                CashTransfer cashTransfer = new CashTransfer(new Date(),
                        deviceId.getDeviceClass(), deviceId.getNumber(),
                        tf.getBoxFrom(), tf.getBoxTo(),
                        entry.getKey().getId(), entry.getValue());
                list.add(cashTransfer);
            }
        }

        clientInterface.putTransfers(list);
    }
}
