/*
 * A static registry of Cacheable objects, so reset can reach every registered one at once.
 */
package gardenia.core.cache;

import java.util.HashSet;
import java.util.Set;

public class CacheManager {

    /**
     * A HashSet, so adding an equal object twice keeps it only once.
     */
    private static final Set<Cacheable> cacheables = new HashSet<>();

    public static synchronized void add(Cacheable cacheable) {
        if (cacheable == null) {
            throw new NullPointerException("\u0421acheable");
        }
        cacheables.add(cacheable);
    }

    public static synchronized void remove(Cacheable cacheable) {
        if (cacheable == null) {
            throw new NullPointerException("\u0421acheable");
        }
        cacheables.remove(cacheable);
    }

    public static synchronized void reset() {
        // Runs under the class lock, so add and remove wait until every reset has returned.
        cacheables.forEach((s) -> s.reset());
    }
}
