/*
 * Reads a shared seconds counter, or whole minutes by integer division (125 → 2).
 */
package gardenia.core.timer;

public class Timer {

    static volatile long current = 0;

    public static long currentSec(){
        return current;
    }

    public static long currentMin(){
        return (current / 60);
    }
}
