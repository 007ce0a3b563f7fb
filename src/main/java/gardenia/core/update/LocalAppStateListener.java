package gardenia.core.update;

import gardenia.core.reboot.SafeReboot;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.system.util.DaemonUtil;
import ru.softlogic.system.util.PathUtils;
import ru.softlogic.update.updater.UpdateMetric;
import ru.softlogic.update.updater.UpdateSize;

/**
 * Listener for application updates (type 0 for the base class). Files are staged in /update/app/.
 * Results go to onState, and onCheckBanners continues the check chain only when nothing was
 * pending.
 */
abstract class LocalAppStateListener extends BaseUpdateStateListener {

    private final Logger log;
    private Set<String> names;

    public LocalAppStateListener(ClientInterface server, Logger log) {
        super(server, (short) 0, log);
        this.log = log;
    }

    @Override
    public void _onStart() {
        log.info("AppState: start update");
        // names stays null until this runs, so _onProgress and _onSuccess rely on _onStart coming
        // first in every run.
        names = new HashSet<>();
    }

    /**
     * В результате применения обновлений произошла ошибка.
     *
     * @param ex произошедшая ошибка
     * @param updateMetric метрики обновления
     */
    @Override
    public void _onLocalError(Exception ex, UpdateMetric updateMetric) {
        log.info("AppState: local error, metrics=" + updateMetric);
        onState(UpdateChecker.RESULT_ERROR);
    }

    /**
     * На сервере произошла ошибка.
     *
     * @param ex произошедшая ошибка
     */
    @Override
    public void _onGlobalError(Exception ex) {
        log.info("AppState: global error");
        onState(UpdateChecker.RESULT_GLOBAL_ERROR);
    }

    /**
     * Пропустить обновление, обновлений нет или возникла ошибка на клиентской
     * части перед применением.
     */
    @Override
    public void _onSkip() {
        log.info("AppState: skip update");
        File appDir = PathUtils.getFilePath("/update/app/");
        // listFiles returns null when the directory is missing or unreadable. That case counts as
        // empty.
        File[] res = appDir.listFiles();
        if (res != null && res.length > 0) {
            log.info("Directory " + appDir.getAbsolutePath() + " is not empty:");
            for (File f : res) {
                log.info("    " + f.getName());
            }
            log.info("Restart software");
            // Any leftover staged file causes a restart instead of reporting OK, so the banner
            // chain is not continued from here.
            SafeReboot.exit(17, 3);
        } else {
            onState(UpdateChecker.RESULT_OK);
            onCheckBanners();
        }
    }

    /**
     *
     * Вызывается в конце обновления после полного применения всех изменений,
     * если вернет {@code true}, то будет произведен перезапуск приложения
     *
     * @param updateMetric метрики обновления
     * @return {@code true} если необходим перезапуск приложения. {@code false}
     * если необходимо завершить процесс обновления
     */
    @Override
    public boolean _onSuccess(UpdateMetric updateMetric) {
        log.info("AppState: success " + updateMetric);
        onState(UpdateChecker.RESULT_OK);
        // Only a run whose single transferred file is update.build is applied in place without a
        // restart. Any other set restarts, including an empty one.
        if (names.size() == 1 && names.contains("update.build")) {
            try {
                log.info("Copy resources");
                // Copy comes before clean. If the copy throws, the files stay in /update/app/ and
                // the next _onSkip restarts on them.
                FileUtils.copyDirectory(PathUtils.getFilePath("/update/app/"), PathUtils.getFilePath("/"));
                log.info("Done, clean update");
                FileUtils.cleanDirectory(PathUtils.getFilePath("/update/app/"));
                log.info("Done, Reset software build");
                DaemonUtil.resetUpdateBuild();
            } catch (IOException ex) {
                // OK was already reported above, so a failed copy still records RESULT_OK.
                log.error("Error on move update.build", ex);
            }
            return false;
        } else {
            log.info("Restart software");
            SafeReboot.exit(17, 3);
            return true;
        }
    }

    /**
     * Создание запроса на обновление было отменено внешним вызывающим кодом.
     */
    @Override
    public void _onCancel() {
        log.info("AppState: cancel");
        onState(UpdateChecker.RESULT_OK);
    }

    /**
     * Обновление можно подтвердить.
     *
     * @param updateSize суммарный размер обновления
     */
    @Override
    public void _onConfirm(UpdateSize updateSize) {
        log.info("AppState: update confirm, update size=" + updateSize);
    }

    /**
     * Отображает процесс передачи файла обновления.
     *
     * @param fileName имя файла обновления
     * @param progress процент выполнения передачи файла
     * @param total общий размер файла
     */
    @Override
    public void _onProgress(String fileName, int total, int progress) {
        // Because names is a set, repeated progress calls for one file count once, which keeps the
        // size() == 1 test meaningful.
        names.add(fileName);
    }

    protected abstract void onState(int state);

    protected abstract void onCheckBanners();
}
