/*
 * Accepts update items whose file name has no slash, or that isResource accepts.
 */
package gardenia.core.update;

import ru.softlogic.update.updater.UpdateItem;

class ResourceFilter extends DataFilter {

    public boolean isAllow(UpdateItem item) {
        return !item.getFilename().contains("/") || isResource(item);
    }

}
