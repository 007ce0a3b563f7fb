package gardenia.module.entry.menu;

import java.io.Serializable;
import java.util.Comparator;

/**
 * How sort items?
 * <ol>
 *     <li>Item with positioned hotkey, by position</li>
 *     <li>Not positioned items - treated as equal</li>
 * </ol>
 */
public class HotkeyItemComparator implements Comparator<KeyComparable>, Serializable {
    private static final long serialVersionUID = 1L;

    @Override
    public int compare(KeyComparable o1, KeyComparable o2) {
        if (o1.getHotPosition() == null && o2.getHotPosition() == null) {
            return 0;
        }
        if (o1.getHotPosition() != null && o2.getHotPosition() == null) {
            return -1;
        }
        if (o1.getHotPosition() == null && o2.getHotPosition() != null) {
            return 1;
        }
        return o1.getHotPosition().compareTo(o2.getHotPosition());
    }
}
