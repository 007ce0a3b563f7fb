package gardenia.core.update;

import java.io.File;
import java.io.IOException;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;

import ru.softlogic.srv.connector.ClientInterface;
import ru.softlogic.system.util.FileUtil;
import ru.softlogic.system.util.FileUtilException;
import ru.softlogic.system.util.PathUtils;
import ru.softlogic.update.updater.UpdateMetric;
import ru.softlogic.update.updater.UpdateSize;

/**
 * Listener for movie updates. Files are staged in /update/ad/ and installed into /content/ad/.
 */
abstract class LocalMoviesStateListener extends BaseUpdateStateListener {

    private final Logger log;

    public LocalMoviesStateListener(ClientInterface server, Logger log) {
        super(server, (short) 1, log);
        this.log = log;
    }

    @Override
    public void _onStart() {
        log.info("MovState: start update");
    }

    /**
     * В результате применения обновлений произошла ошибка.
     *
     * @param ex произошедшая ошибка
     * @param updateMetric метрики обновления
     */
    @Override
    public void _onLocalError(Exception ex, UpdateMetric updateMetric) {
        log.info("MovState: local error, metrics=" + updateMetric);
        onState(UpdateChecker.RESULT_ERROR);
    }

    /**
     * На сервере произошла ошибка.
     *
     * @param ex произошедшая ошибка
     */
    @Override
    public void _onGlobalError(Exception ex) {
        log.info("MovState: global error");
        onState(UpdateChecker.RESULT_GLOBAL_ERROR);
    }

    /**
     * Пропустить обновление, обновлений нет или возникла ошибка на клиентской
     * части перед применением.
     */
    @Override
    public void _onSkip() {
        log.info("MovState: skip update");
        // Leftover staged files are moved before OK is reported. OK starts the resources check in
        // UpdateChecker.
        checkDirectory();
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
        log.info("MovState: success " + updateMetric);
        // Unlike the banner listener, OK is reported before unpacking and moving. The resources
        // check therefore starts before the movies are in place.
        onState(UpdateChecker.RESULT_OK);
        try {
            File[] newBanners = PathUtils.getFilePath("/update/ad/").listFiles((File file, String string) -> {
                // Names are lowercased first, so ".ZIP" archives are picked up too.
                String ext = string.toLowerCase();
                return ext.endsWith(".zip");
            });
            if (newBanners != null && newBanners.length > 0) {
                log.info("Count of zip movies: " + newBanners.length);
                // Archives are unpacked in parallel. A failure in one archive is logged and does
                // not stop the others.
                Stream.of(newBanners).parallel().forEach((banner) -> {
                    try {
                        log.info("Unpack movies: " + banner.getAbsolutePath());
                        FileUtil.unZip(banner, new File(FilenameUtils.removeExtension(banner.getAbsolutePath())));
                        FileUtils.deleteDirectory(new File(PathUtils.getFilePath("/content/ad/"), FilenameUtils.removeExtension(banner.getName())));
                    } catch (FileUtilException | IOException ex) {
                        log.error("Error on process movies", ex);
                    }
                });
            }
            // This runs whether or not any archive was found or unpacked.
            moveFiles();
        } catch (Exception ex) {
            log.error("Erron on move movies: ", ex);
        }
        return false;
    }

    /**
     * Создание запроса на обновление было отменено внешним вызывающим кодом.
     */
    @Override
    public void _onCancel() {
        log.info("MovState: cancel");
        onState(UpdateChecker.RESULT_OK);
    }

    /**
     * Обновление можно подтвердить.
     *
     * @param updateSize суммарный размер обновления
     */
    @Override
    public void _onConfirm(UpdateSize updateSize) {
        log.info("MovState: update confirm, update size=" + updateSize);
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

    /**
     * Copies with file dates preserved, then empties the staging directory but keeps it. If the
     * copy throws, nothing is cleaned, and the next skip retries.
     */
    private void moveFiles() throws IOException {
        log.info("Move movies");
        FileUtils.copyDirectory(PathUtils.getFilePath("/update/ad/"),
                PathUtils.getFilePath("/content/ad/"), true);
        log.info("Done, clean update");
        FileUtils.cleanDirectory(PathUtils.getFilePath("/update/ad/"));
        log.info("Done");
    }

    /**
     * A missing directory (null listing) is treated as empty, and nothing is moved.
     */
    private void checkDirectory() {
        File resDir = PathUtils.getFilePath("/update/ad/");
        File[] res = resDir.listFiles();
        if (res != null && res.length > 0) {
            log.info("Directory " + resDir.getAbsolutePath() + " is not empty");
            try {
                moveFiles();
            } catch (Exception ex) {
                log.error("Erron on move movies: ", ex);
            }
        }
    }

    protected abstract void onState(int state);
}
