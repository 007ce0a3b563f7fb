/*
 * A serializable record of one counting period: when it began and the counters keyed by id plus
 * type.
 */
package gardenia.core.adv.stat;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import ru.softlogic.reference.adv.AdvStatistic;

public class AdvStatisticStore implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Set when the object is created. A store read back from file keeps its saved time.
	 */
	private final Date from = new Date();

	/**
	 * getStat returns this live map, which AdvStatHandler changes in place.
	 */
	private final Map<String, AdvStatistic> stat = new HashMap<>();

	public Date getFrom() {
		return from;
	}

	public Map<String, AdvStatistic> getStat() {
		return stat;
	}

	@Override
	public String toString() {
		return "AdvStatisticStore{" + "from=" + from + ", stat=" + stat + '}';
	}

}
