package gardenia.core.net;

import gardenia.app.id.LoggerId;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

import ru.softlogic.srv.api.iface.NetworkDevice;
import ru.softlogic.srv.connector.ClientInterface;

/**
 * Class notification of the server when network interfaces change.<br/>
 * Constructor use {@link ClientInterface}.<br/>
 * <br/>
 * run - to get a list of available networks {@link java.net.NetworkInterface}.<br/>
 * And the change set the last time has been updated, then fill the array {@link NetworkDevice}
 * and through<br/>
 * {@link ClientInterface#sendNetworkDevices(ru.softlogic.srv.api.iface.NetworkDevice[])} notify server.
 */
public class NetworkInterfaceObserver implements Runnable {

	/** Accept client interface for send network devices */
    private ClientInterface clientInterface;
	
	/** last set network interfaces.<br/> set used for compare */
    private Set<NetworkDevice> last;

    /** application logger */
    private final Logger log = LoggerId.APP;
    
    /**
     * Create NetworkInterfaceObserver
     * 
     * @param clientInterface
     *            client interface used for send notification.
     */
    public NetworkInterfaceObserver(ClientInterface clientInterface) {
        if (clientInterface == null) {
            throw new IllegalArgumentException("ClientInterface");
        }
        this.clientInterface = clientInterface;
    }

    @Override
    public void run() {

        try {
			// Read interfaces
            Enumeration<NetworkInterface> ni = NetworkInterface
                    .getNetworkInterfaces();

            // Holds one entry per interface address. Change detection relies on NetworkDevice
            // equality against last.
            Set<NetworkDevice> current = new HashSet<>();

            // With a null enumeration, nothing is compared or sent and last keeps its value.
            if (ni != null) {
                while (ni.hasMoreElements()) {
                    NetworkInterface eth = ni.nextElement();
                    // Loopback interfaces are never reported.
                    if (eth.isLoopback()) {
						continue;
					}
                    String name = eth.getName();

                    int mtu = eth.getMTU();

                    String hwd = null;

                    // get MAC ADDRESS
                    if (eth.getHardwareAddress() != null
                            && eth.getHardwareAddress().length > 5) {
                        // Only the first six bytes are formatted, as lowercase hex; bytes 0x00
                        // 0x1A 0xAB ... give "00:1a:ab:...". A shorter or missing address leaves
                        // hwd null.
                        byte[] addr = eth.getHardwareAddress();

                        hwd = String.format(
                                "%02x:%02x:%02x:%02x:%02x:%02x",
                                addr[0],
                                addr[1],
                                addr[2],
                                addr[3],
                                addr[4],
                                addr[5]
						);
                    }

                    String ip = null;

					// get IP address
                    Enumeration<InetAddress> addresses = eth.getInetAddresses();

                    // An interface with two addresses yields two entries. One with no address adds
                    // nothing.
                    while (addresses.hasMoreElements()) {
                        InetAddress ia = addresses.nextElement();
                        if (ia != null) {
                            current.add(new NetworkDevice(name, ia.getHostAddress(),
                                    hwd, mtu));
                        }
                    }
                }
                // Compare the collections.
                if (!current.equals(last) && !current.isEmpty()) {
                    // Sends only when the set differs from last and is not empty. last starts
                    // null, so the first non-empty read is always sent. An empty read neither
                    // sends nor resets last.
                    log.info("Network inerfaces was changed: " + current);

                    // Notify on server.
                    clientInterface.sendNetworkDevices(current
                            .toArray(new NetworkDevice[current.size()]));
                    // last is updated only after the send call returns.
                    last = current;
                }
            }
        } catch (SocketException ex) {
            // Nothing is sent and last is unchanged, so the next run compares against the same
            // previous set.
            log.error("Error on read network adapters", ex);
        }
    }

}
