/*
 * Base for update filters. isResource matches paths starting with bin/, res/module or
 * res/templates, and any gui/skin/<name>/img/ file.
 */
package gardenia.core.update;

import ru.softlogic.update.updater.UpdateItem;
import ru.softlogic.update.updater.filter.Filter;

abstract class DataFilter implements Filter {

    protected boolean isResource(UpdateItem item) {
        return (item.getFilename().startsWith("bin/")
                || item.getFilename().startsWith("res/module")
                || item.getFilename().startsWith("res/templates")
                || item.getFilename().matches("gui/skin/.*/img/.*"));
    }
}
