/*
 * A single step in the collection chain; each implementation gets the queued box id and decides
 * whether to pass it on.
 */
package gardenia.core.hdw.bvr.col;

import ru.softlogic.storage.cash.BoxId;

interface Handler {
    void process(BoxId request);
}
