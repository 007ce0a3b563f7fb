/*
 * Collects the threads, serializators and closables that belong to the running application in
 * three mutable lists. The getters return the live lists, so callers add to and iterate them
 * directly; nothing here starts, stops or closes them.
 */
package gardenia.app;

import gardenia.core.Closable;

import java.util.LinkedList;
import java.util.List;

import ru.softlogic.storage.io.Serializator;

public class PaylogicResources {
    private final List<Thread> threads = new LinkedList<>();
    private final List<Serializator> serializators = new LinkedList<>();
    private final List<Closable> closables = new LinkedList<>();

    public List<Thread> getThreads() {
        return threads;
    }

    public List<Serializator> getSerializators() {
        return serializators;
    }

    public List<Closable> getClosables() {
        return closables;
    }
}
