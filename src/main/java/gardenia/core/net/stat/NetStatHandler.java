/*
 * Counts network exchanges and failed ones for the current period, writing the record to the file
 * after each change. All public methods are synchronized and first call check, which loads the
 * stored record lazily on first use.
 */
package gardenia.core.net.stat;

import java.io.File;
import java.util.Date;

import ru.softlogic.srv.api.network.NetworkStatistics;
import ru.softlogic.srv.connector.NetObserver;
import ru.softlogic.storage.io.ObjectIO;
import ru.softlogic.storage.io.SimpleSerializator;

public class NetStatHandler implements NetObserver {

	private final ObjectIO<NetworkStatistics> io;
	private NetworkStatistics stat;

	public NetStatHandler(File file) {
		io = new ObjectIO<>(new SimpleSerializator(file));
	}

	@Override
	public synchronized void update(boolean netError) {
		check();
		stat.setNetworkTotal(stat.getNetworkTotal() + 1);
		if (netError) {
			stat.setNetworkError(stat.getNetworkError() + 1);
		}
		io.write(stat);
	}

	public synchronized NetworkStatistics resetStatistics() {
		check();
		// The old record is stamped with an end time and handed to the caller, and a fresh record
		// starting now replaces it on disk.
		NetworkStatistics res = stat;
		res.setTo(new Date());
		stat = new NetworkStatistics();
		stat.setFrom(new Date());
		io.write(stat);
		return res;
	}

	public synchronized Date getFrom() {
		check();
		return stat.getFrom();
	}

	private void check() {
		if (stat == null) {
			NetworkStatistics ns = new NetworkStatistics();
			ns.setFrom(new Date());
			stat = (NetworkStatistics) io.read(ns);
		}
	}
}
