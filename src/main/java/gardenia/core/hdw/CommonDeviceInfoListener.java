/*
 * Device info listener that keeps CompatDeviceInfoListener's behaviour and overrides its afterSend
 * hook with an empty body.
 */
package gardenia.core.hdw;

import ru.softlogic.hdw.handling.DeviceInfo;
import ru.softlogic.srv.connector.ClientInterface;

public class CommonDeviceInfoListener extends CompatDeviceInfoListener
{
    public CommonDeviceInfoListener(ClientInterface aClientInterface)
    {
        super(aClientInterface);
    }

    @Override
    protected void afterSend(DeviceInfo aDeviceInfo)
    {
    }
}
