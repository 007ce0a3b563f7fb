/*
 * Admits only the update items that DataFilter's resource check does not match.
 */
package gardenia.core.update;

import ru.softlogic.update.updater.UpdateItem;

class AppFilter extends DataFilter {

    @Override
    public boolean isAllow(UpdateItem item) {
        return !isResource(item);
    }
}
