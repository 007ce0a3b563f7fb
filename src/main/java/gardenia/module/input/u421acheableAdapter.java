/*
 * Lets a parser Store take part in cache resets: each reset clears the wrapped store.
 */
package gardenia.module.input;

import gardenia.core.cache.Cacheable;

import ru.softlogic.parser.Store;

public class u421acheableAdapter implements Cacheable {

    private final Store store;

    public u421acheableAdapter(Store store) {
        this.store = store;
    }

    @Override
    public void reset() {
        store.clear();
    }

}
