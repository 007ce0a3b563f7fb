/*
 * Counts menu visits in static state shared by all callers. setMaxCount and setListener configure
 * it. increment counts up to maxCount, and on the next call it resets and tells the listener how
 * many seconds have passed since the first counted visit.
 */
package gardenia.core.menu;

import gardenia.core.timer.Timer;

/**
 * Счетчик посещений меню. Если превысили maxCount, то вызываем callback и
 * сбрасываем счетчик. При maxCount == 0 счетчик не работает.
 */
public class VisitMenuCounter {
    
    private static int count;

    private static int maxCount;

    private static VisitCounterListener listener;

    private static long firstVisit;

    public static void setMaxCount(int maxCount) {
        VisitMenuCounter.maxCount = maxCount;
    }

    public static void setListener(VisitCounterListener listener) {
        VisitMenuCounter.listener = listener;
    }

    public static void increment() {
        if (maxCount == 0) return;
        // The timestamp is taken only when a cycle begins, after the start or after a reset or
        // overflow.
        if (count == 0) firstVisit = Timer.currentSec();
        // With maxCount 3, calls one to three raise count to 3 and the fourth resets it to 0 and
        // notifies. The listener therefore fires every fourth call, and the overflowing call is
        // not counted.
        if (count < maxCount) {
            count++;
        } else {
            count = 0;
            if (listener != null)
            listener.onOverflowCounter(maxCount, Timer.currentSec()-firstVisit);
        }
    }

    /**
     * firstVisit is left as it is, but the next increment overwrites it because count is 0.
     */
    public static void reset() {
        count = 0;
    }

    public interface VisitCounterListener {
        void onOverflowCounter(int count, long elapsed);
    }

}
