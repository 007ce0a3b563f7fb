/*
 * Counts movie shows per movie id and statistic type in an AdvStatisticStore. The store is read
 * from its file on first use and written back after every change. All public methods are
 * synchronized, so counting and resetting do not interleave. resetStatistics hands out the
 * counters of the finished period and starts a new store.
 */
package gardenia.core.adv.stat;

import java.io.File;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ru.softlogic.reference.adv.AdvStatistic;
import ru.softlogic.reference.adv.AdvStatisticType;
import ru.softlogic.storage.io.ObjectIO;
import ru.softlogic.storage.io.SimpleSerializator;

public class AdvStatHandler {

	private final ObjectIO<AdvStatisticStore> io;

	private AdvStatisticStore store;

	public AdvStatHandler(final File file) {
		io = new ObjectIO<>(new SimpleSerializator(file));
	}

	public synchronized void addStatistic(final int id,
			final AdvStatisticType type) {
		check();
		// The key is the id followed by the type text, so id 7 with type X becomes "7X". Each id
		// and type pair has one entry.
		String key = Integer.toString(id) + type;
		AdvStatistic get = store.getStat().get(key);
		if (get == null) {
			AdvStatistic as = new AdvStatistic();
			as.setId(id);
			as.setType(type);
			as.setCount(1);
			store.getStat().put(key, as);
		} else {
			get.setCount(get.getCount() + 1);
		}
		io.write(store);
	}

	public synchronized List<AdvStatistic> resetStatistics() {
		check();
		AdvStatisticStore newStat = new AdvStatisticStore();
		Map<String, AdvStatistic> stat = store.getStat();
		List<AdvStatistic> res = new LinkedList<AdvStatistic>();
		for (AdvStatistic as : stat.values()) {
			as.setFrom(store.getFrom());
			// The new store's creation time ends the old period and starts the new one, so there
			// is no gap between periods.
			as.setTo(newStat.getFrom());
			res.add(as);
		}
		store = newStat;
		io.write(store);
		return res;
	}

	public synchronized Date getFrom() {
		check();
		return store.getFrom();
	}

	private void check() {
		if (store == null) {
			// Loads only once. The argument is a new empty store stamped with the current time.
			store = io.read(new AdvStatisticStore());
		}
	}

}
