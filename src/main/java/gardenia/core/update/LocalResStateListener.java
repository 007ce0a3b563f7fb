package gardenia.core.update;

import gardenia.core.cache.CacheManager;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

import plfx.GuiNotifier;

import ru.softlogic.services.identify.IdentifyService;
import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.system.util.DaemonUtil;
import ru.softlogic.system.util.PathUtils;
import ru.softlogic.update.updater.UpdateMetric;
import ru.softlogic.update.updater.UpdateSize;

/**
 * Listener for resource updates (type 2 for the base class). Files are staged in /update/res/ and
 * copied over the root.
 */
abstract class LocalResStateListener extends BaseUpdateStateListener {

    private final Logger log;

    public LocalResStateListener(ClientInterface server, Logger log) {
        super(server, (short) 2, log);
        this.log = log;
    }

    @Override
    public void _onStart() {
        log.info("ResState: start update");
    }

    /**
     * В результате применения обновлений произошла ошибка.
     *
     * @param ex произошедшая ошибка
     * @param updateMetric метрики обновления
     */
    @Override
    public void _onLocalError(Exception ex, UpdateMetric updateMetric) {
        log.info("ResState: local error, metrics=" + updateMetric);
        onState(UpdateChecker.RESULT_ERROR);
    }

    /**
     * На сервере произошла ошибка.
     *
     * @param ex произошедшая ошибка
     */
    @Override
    public void _onGlobalError(Exception ex) {
        log.info("ResState: global error");
        onState(UpdateChecker.RESULT_GLOBAL_ERROR);
    }

    /**
     * Пропустить обновление, обновлений нет или возникла ошибка на клиентской
     * части перед применением.
     */
    @Override
    public void _onSkip() {
        log.info("ResState: skip update");
        File resDir = PathUtils.getFilePath("/update/res/");
        File[] res = resDir.listFiles();
        if (res != null && res.length > 0) {
            // Leftover files are only reported to the GUI. Unlike the other listeners, they are
            // neither moved nor answered with a restart.
            GuiNotifier.notifyProblemOnce("Directory " + resDir.getAbsolutePath() + " is not empty");
        }
        onState(UpdateChecker.RESULT_OK);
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
        log.info("ResState: success " + updateMetric);
        // OK is recorded before the copy, so a failing copy still reports success.
        onState(UpdateChecker.RESULT_OK);
        try {
            log.info("Copy resources");
            // Steps run in order: copy, clean, cache reset, build reset, identifier reload. An
            // IOException from the copy or the clean skips every step after it.
            FileUtils.copyDirectory(PathUtils.getFilePath("/update/res/"), PathUtils.getFilePath("/"));
            log.info("Done, clean update");
            FileUtils.cleanDirectory(PathUtils.getFilePath("/update/res/"));
            log.info("Done");
            log.info("Notify cache manager");
            CacheManager.reset();
            log.info("Reset software build");
            DaemonUtil.resetUpdateBuild();
            log.info("Reload mobile identifier");
            IdentifyService.update();
            log.info("Resources update successfully");
        } catch (IOException ex) {
            log.error("Error on move data", ex);
        }
        // Always returns false, so resource updates never request a restart.
        return false;
    }

    /**
     * Создание запроса на обновление было отменено внешним вызывающим кодом.
     */
    @Override
    public void _onCancel() {
        log.info("ResState: cancel");
        onState(UpdateChecker.RESULT_OK);
    }

    /**
     * Обновление можно подтвердить.
     *
     * @param updateSize суммарный размер обновления
     */
    @Override
    public void _onConfirm(UpdateSize updateSize) {
        log.info("ResState: update confirm, update size=" + updateSize);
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

    }

    protected abstract void onState(int state);
}
