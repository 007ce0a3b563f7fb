/*
 * Serializable holder for one statistics period: its start time and a map from event code to
 * count. Both fields are final and set on construction. Deserialization restores the saved values,
 * so the start time survives restarts.
 */
package gardenia.core.hdw.bvr;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StoreData implements Serializable {
    /**
     * Fixed so that files written by earlier builds still deserialize while the fields stay
     * compatible.
     */
    static final long serialVersionUID = -6454088190866263390L;
    /**
     * Set when a new period starts; StatisticStore uses it as a report boundary.
     */
    private final Date from = new Date();
    private final Map<Integer, Integer> stat = new HashMap<>();

    public Date getFrom() {
        return from;
    }

    public Map<Integer, Integer> getStat() {
        return stat;
    }

    @Override
    public String toString() {
        return "StoreData{" +
            "from=" + from +
            ", stat=" + stat +
            '}';
    }
}
