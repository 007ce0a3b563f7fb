/*
 * Builds the version string afresh on every get() call, reading the current update build from
 * DaemonUtil each time.
 */
package gardenia.app;

import ru.softlogic.app.DaemonVersion;
import ru.softlogic.srv.connector.Producer;
import ru.softlogic.system.util.DaemonUtil;

// возвращает строку в формате: версия/сборка
public class VersionProducer implements Producer<String> {

    @Override
    public String get() {
        return DaemonVersion.version + "/" + DaemonUtil.getUpdateBuild();
    }
}
