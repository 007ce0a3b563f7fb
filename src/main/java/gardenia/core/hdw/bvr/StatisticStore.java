/*
 * Keeps per-event counters for one device class in a file and turns them into a Statistics report
 * on reset. The StoreData is loaded lazily on first use and written back in full after every
 * change. Reset closes the current period and starts a new one. All public methods are
 * synchronized, so counting and resetting do not interleave.
 */
package gardenia.core.hdw.bvr;

import gardenia.app.id.LoggerId;
import gardenia.core.Sequence;

import java.io.File;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

import ru.softlogic.srv.cash.Statistics;
import ru.softlogic.storage.io.ObjectIO;
import ru.softlogic.storage.io.SimpleSerializator;

public class StatisticStore {
    private ObjectIO<StoreData> io;
    /**
     * Null until the first call to check(); afterwards it holds the current period's data.
     */
    private StoreData sd;
    private short deviceClass;
    private final Logger log;
    
    public StatisticStore(File file, short deviceClass) {
        log = LoggerId.APP;
        if (file == null) throw new NullPointerException("File is null");
        io = new ObjectIO<>(new SimpleSerializator(file));
        this.deviceClass = deviceClass;
    }
    
    /**
     * Increments the counter for this event code, starting from 0 for a new code, then saves
     * immediately so counts survive a restart.
     */
    public synchronized void addEvent(int event) {
        check();
        Map<Integer, Integer> stat = sd.getStat();
        stat.put(event, stat.getOrDefault(event, 0) + 1);
        io.write(sd);
    }
    
    /**
     * Builds Statistics for the period from the old data's start to the new data's start, then
     * replaces the data and saves it. For example, counts {1:10, 8:2, 3:1, 2:4} give total 10-2=8,
     * opticReject 1, transportReject 0 and commonReject 4.
     */
    public synchronized Statistics resetStatistics() {
        check();
        log.info("StatisticStore: Reset statistics");
        // Created before the report so that its creation time serves both as the old period's end
        // and as the new period's start.
        StoreData newSd = new StoreData();
        Statistics st = new Statistics(Sequence.getStatisticsId(), sd.getFrom(), newSd.getFrom(), deviceClass);
        Map<Integer, Integer> stat = sd.getStat();
        st.setTotal(stat.getOrDefault(1, 0) - stat.getOrDefault(8, 0));
        st.setOpticReject(stat.getOrDefault(3, 0));
        st.setTransportReject(stat.getOrDefault(6, 0));
        st.setCommonReject(stat.getOrDefault(2, 0));
        // Replaced only after all counts have been read from the old map.
        sd = newSd;
        io.write(sd);
        return st;
    }

    public synchronized Date getFrom() {
        check();
        return sd.getFrom();
    }
    
    /**
     * Lazy load: a fresh StoreData is passed to io.read, and the stored copy is reused on later
     * calls.
     */
    private void check() {
        if (sd == null) sd = io.read(new StoreData());
    }
}
