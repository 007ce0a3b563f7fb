/*
 * Endless cyclic enumeration over a list: hasMoreElements stays true while the list is non-empty,
 * and nextElement wraps back to the start.
 */
package gardenia.module.entry.menu.rotator;

import gardenia.module.entry.menu.KeyComparable;

import java.util.Enumeration;
import java.util.List;

public class RotationList implements Enumeration<KeyComparable> {

    private List<KeyComparable> list;
    private int count;

    public RotationList(List<KeyComparable> list) {
        if (list == null) {
            throw new NullPointerException("List is null");
        }
        this.list = list;
    }

    @Override
    public boolean hasMoreElements() {
        return !list.isEmpty();
    }

    @Override
    public KeyComparable nextElement() {
        // Wraps before reading, so size 3 yields indexes 0, 1, 2, 0; an empty list makes get(0)
        // throw.
        if (count >= list.size()) {
            count = 0;
        }
        KeyComparable kc = list.get(count++);
        return kc;
    }

    public void reset() {
        count = 0;
    }

    public int size() {
        return list.size();
    }
}
