/*
 * Admits every item whose name does not start with jre. A jre item passes only when version is
 * exactly four digits and the name is jre/<version>-<four digits>.bpatch or jre/<four digits>.md5.
 * For example, version 1234 admits jre/1234-5678.bpatch but rejects jre/4321-5678.bpatch. A null
 * or malformed version rejects every jre item.
 */
package gardenia.core.update;

import ru.softlogic.update.updater.UpdateItem;
import ru.softlogic.update.updater.filter.Filter;

/**
 * Фильтер обновлений JRE
 */
class JreFilter implements Filter {

    private final String version;

    public JreFilter(String version) {
        this.version = version;
    }

    @Override
    public boolean isAllow(UpdateItem item) {
        boolean isAllow = _isAllow(item);
        return isAllow;
    }

    public boolean _isAllow(UpdateItem item) {
        if (item.getFilename().startsWith("jre")) {
            if ((version == null) || !version.matches("\\d{4}")) {
                return false;
            }
            if (item.getFilename().matches("jre/" + version + "-[\\d]{4}\\.bpatch$")) {
                return true;
            }
            if (item.getFilename().matches("jre/\\d{4}.md5")) {
                return true;
            }
            return false;
        }
        return true;
    }
}
