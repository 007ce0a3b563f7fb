/*
 * Builds the update requests handed to the updater library, and finds local update lists for
 * offline installs. Each request builder reads the point and update options from References and
 * validates them with checkRefs. It then combines a store (HTTP or a local file), a filter, the
 * target folder, a staging folder and the list file into one UpdateRequest. The application and
 * resource stores add a version and OS segment to the base URL through updateUrl. The banner and
 * ad stores instead take an item list built by buildBannerItems or buildMoviesItems, which must be
 * non-empty. getListLocalUpdates walks every drive from getListDrives through the depth-limited
 * _search.
 */
package gardenia.core.update;

import gardenia.app.id.LoggerId;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.FileUtils;

import plfx.skin.Skin;

import ru.softlogic.reference.References;
import ru.softlogic.reference.adv.Banner;
import ru.softlogic.reference.adv.Movie;
import ru.softlogic.reference.point.Point;
import ru.softlogic.reference.updater.UpdateOptions;
import ru.softlogic.system.util.OsDetector;
import ru.softlogic.system.util.PathUtils;
import ru.softlogic.update.updater.FileUpdateStore;
import ru.softlogic.update.updater.HttpUpdateStore;
import ru.softlogic.update.updater.StateListener;
import ru.softlogic.update.updater.UpdateControl;
import ru.softlogic.update.updater.UpdateItem;
import ru.softlogic.update.updater.UpdateRequest;
import ru.softlogic.update.updater.exceptions.CreateStoreException;
import ru.softlogic.update.updater.filter.AndFilter;
import ru.softlogic.update.updater.filter.Filter;
import ru.softlogic.update.updater.filter.VoidFilter;

/**
 * Вспомогательный класс для обновления
 */
public class UpdateUtils {

    /**
     * Placed between the base URL and the OS folder by updateUrl, so only the application and
     * resource stores use it; the banner and ad URLs never contain it.
     */
    public static final String UPDATE_VERSION = "v7";

    /**
     * Only static helpers are offered, so instances are never created.
     */
    private UpdateUtils() {
    }

    /**
     * Создает запрос на обновление ПО
     *
     * @param control  управление загрузчиком
     * @param listener слушатель состояния загрузчика
     * @return запрос на обновление
     * @throws CreateStoreException        при ошибке создания хранилища для загрузки
     * @throws WrongReferencesException    при неверных настройках
     */
    public static UpdateRequest createAppUpdateRequest(UpdateControl control, StateListener listener) throws CreateStoreException, WrongReferencesException {

        // checkRefs must run before these values are dereferenced below, so a missing point,
        // missing options or a null or empty URL surface as WrongReferencesException rather than a
        // NullPointerException.
        Point point = References.getPoint();
        UpdateOptions uo = References.getUpdateOptions();
        checkRefs(point, uo);

        // Files must pass both the JRE filter and AppFilter. Content goes into the application
        // root, is staged in /update/app/ and uses the shared list file. No item list is passed,
        // unlike the banner and ad requests.
        UpdateRequest ur = new UpdateRequest(
                new HttpUpdateStore(updateUrl(uo.getUpdateUrl()), uo.getUpdateLogin(), uo.getUpdatePassword(), point.getId(), LoggerId.UPDATE),
                control,
                new AndFilter(new Filter[]{createJreFilter(), new AppFilter()}),
                PathUtils.getFilePath("/"),
                PathUtils.getFilePath("/update/app/"),
                PathUtils.getFilePath("/update/nlist.xml.gz"),
                listener,
                null
        );
        return ur;
    }

    /**
     * Создает запрос на обновление ресурсов
     *
     * @param control  управление загрузчиком
     * @param listener слушатель состояния загрузчика
     * @return запрос на обновление
     * @throws CreateStoreException        при ошибке создания хранилища для загрузки
     * @throws WrongReferencesException    при неверных настройках
     */
    public static UpdateRequest createResUpdateRequest(UpdateControl control, StateListener listener) throws CreateStoreException, WrongReferencesException {

        Point point = References.getPoint();
        UpdateOptions uo = References.getUpdateOptions();
        checkRefs(point, uo);

        // Same store and list file as the application request, but with ResourceFilter alone and
        // staging in /update/res/.
        UpdateRequest ur = new UpdateRequest(
                new HttpUpdateStore(updateUrl(uo.getUpdateUrl()), uo.getUpdateLogin(), uo.getUpdatePassword(), point.getId(), LoggerId.UPDATE),
                control,
                new ResourceFilter(),
                PathUtils.getFilePath("/"),
                PathUtils.getFilePath("/update/res/"),
                PathUtils.getFilePath("/update/nlist.xml.gz"),
                listener,
                null
        );

        return ur;
    }

    /**
     * Создает запрос для применения обновления ПО из файла
     *
     * @param updateFile файл с обновлением
     * @param control    управление загрузчиком
     * @param listener   слушатель состояния загрузчика
     * @return запрос на обновление
     * @throws WrongReferencesException при неверных настройках
     */
    public static UpdateRequest createAppUpdateRequest(File updateFile, UpdateControl control, StateListener listener) throws WrongReferencesException {

        // The file store never uses the update URL, yet checkRefs still runs, so a missing or
        // empty URL also rejects a local file update.
        Point point = References.getPoint();
        UpdateOptions uo = References.getUpdateOptions();
        checkRefs(point, uo);

        // Only the JRE filter is applied here, without AppFilter. No HTTP store is created, which
        // is why CreateStoreException is not declared.
        UpdateRequest ur = new UpdateRequest(
                new FileUpdateStore(updateFile),
                control,
                createJreFilter(),
                PathUtils.getFilePath("/"),
                PathUtils.getFilePath("/update/app/"),
                PathUtils.getFilePath("/update/nlist.xml.gz"),
                listener,
                null
        );

        return ur;
    }

    /**
     * Создает запрос на обновление баннеров
     *
     * @param control  управление загрузчиком
     * @param listener слушатель состояния загрузчика
     * @param items    элементы для обновления
     * @return запрос на обновление
     * @throws CreateStoreException     при ошибке создания хранилища для загрузки
     * @throws WrongReferencesException при неверных настройках
     */
    public static UpdateRequest createBannerUpdateRequest(UpdateControl control, StateListener listener, List<UpdateItem> items)
            throws CreateStoreException, WrongReferencesException {

        Point point = References.getPoint();
        UpdateOptions uo = References.getUpdateOptions();
        checkRefs(point, uo);

        // A null or empty list is reported with the same exception type as bad settings.
        // buildBannerItems returns null when References has no banners, and that also ends here.
        if (items == null || items.isEmpty()) {
            throw new WrongReferencesException("Items must be filled");
        }

        // The URL is built by plain concatenation, base + "/banners/", without updateUrl, so it
        // has no version or OS segment. VoidFilter is used, files land in /content/banners/ and
        // are staged in /update/bnr/.
        UpdateRequest ur = new UpdateRequest(
                new HttpUpdateStore(uo.getUpdateUrl() + "/banners/", uo.getUpdateLogin(), uo.getUpdatePassword(), point.getId(), LoggerId.UPDATE),
                control,
                new VoidFilter(),
                PathUtils.getFilePath("/content/banners/"),
                PathUtils.getFilePath("/update/bnr/"),
                PathUtils.getFilePath("/update/nlist.xml.gz"),
                listener,
                items
        );
        return ur;
    }

    /**
     * Создает запрос на обновление рекламного контента
     *
     * @param control  управление загрузчиком
     * @param listener слушатель состояния загрузчика
     * @param items    элементы для обновления
     * @return запрос на обновление
     * @throws CreateStoreException     при ошибке создания хранилища для загрузки
     * @throws WrongReferencesException при неверных настройках
     */
    public static UpdateRequest createMoviesUpdateRequest(UpdateControl control, StateListener listener, List<UpdateItem> items)
            throws CreateStoreException, WrongReferencesException {

        Point point = References.getPoint();
        UpdateOptions uo = References.getUpdateOptions();
        checkRefs(point, uo);

        // Same guard as for banners, so a null result from buildMoviesItems is rejected here.
        if (items == null || items.isEmpty()) {
            throw new WrongReferencesException("Items must be filled");
        }

        // Like the banner request, but it targets base + "/ad/", installs into /content/ad/ and
        // stages in /update/ad/.
        UpdateRequest ur = new UpdateRequest(
                new HttpUpdateStore(uo.getUpdateUrl() + "/ad/", uo.getUpdateLogin(), uo.getUpdatePassword(), point.getId(), LoggerId.UPDATE),
                control,
                new VoidFilter(),
                PathUtils.getFilePath("/content/ad/"),
                PathUtils.getFilePath("/update/ad/"),
                PathUtils.getFilePath("/update/nlist.xml.gz"),
                listener,
                items
        );
        return ur;
    }

    /**
     * The checks run in order and stop at the first failure; the null URL test must come before
     * isEmpty, otherwise an empty check on null would throw NullPointerException. For example, a
     * URL of "" gives "Update url is empty".
     */
    private static void checkRefs(Point point, UpdateOptions uo) throws WrongReferencesException {
        if (point == null) {
            throw new WrongReferencesException("Point is null");
        }
        if (uo == null) {
            throw new WrongReferencesException("Update options is null");
        }
        if (uo.getUpdateUrl() == null) {
            throw new WrongReferencesException("Update url is null");
        }
        if (uo.getUpdateUrl().isEmpty()) {
            throw new WrongReferencesException("Update url is empty");
        }
    }

    /**
     * Создает элементы обновления для баннеров
     *
     * @return элементы обновления
     */
    public static List<UpdateItem> buildBannerItems() {
        // A null array yields null, not an empty list, so callers must handle both cases.
        Banner[] banners = References.getBanners();
        if (banners == null) {
            return null;
        }
        List<UpdateItem> res = new LinkedList<>();
        for (Banner b : banners) {
            // Banners without an interface value, or whose interface does not match the current
            // work skin, produce no items.
            if (b.getIface() == null || !b.getIface().matches(Skin.getWorkSkin())) {
                continue;
            }
            // A banner adds one item, or two when it has a popup URL. For example, three matching
            // banners, one of them with a popup, give four items.
            res.add(new UpdateItem(b.getUrl(), b.getCrc(), b.getSize(), 0L));
            if (b.getPopupUrl() != null) {
                res.add(new UpdateItem(b.getPopupUrl(), b.getPopupCrc(), b.getSize(), 0L));
            }
        }

        return res;
    }

    /**
     * Создает элементы обновления для рекламного контента
     *
     * @return элементы обновления
     */
    public static List<UpdateItem> buildMoviesItems() {
        // As with banners, a null array yields null rather than an empty list.
        Movie[] movies = References.getMovies();
        if (movies == null) {
            return null;
        }

        List<UpdateItem> res = new LinkedList<>();
        for (Movie m : movies) {
            // A movie without a URL, or with a checksum of 0, is skipped, so 0 acts as "no
            // checksum".
            if (m.getUrl() == null || m.getCrc() == 0L) {
                continue;
            }
            // The size is passed as 0 for every movie item.
            res.add(new UpdateItem(m.getUrl(), m.getCrc(), 0, 0L));
        }
        return res;
    }

    /**
     * For a base "X" on Linux this gives "X/v7/linux/". Every other value from OsDetector, not
     * only Windows, gets "X/v7/windows/".
     */
    private static String updateUrl(String url) {
        // 1 - Linux
        if (OsDetector.current() == 1) {
            return url + "/" + UPDATE_VERSION + "/linux/";
        } else {
            return url + "/" + UPDATE_VERSION + "/windows/";
        }
    }

    /**
     * Считывает версию Java из файла версии JRE
     *
     * @return версия java
     * @throws IOException при ошибке чтения файла
     */
    public static String readJavaBuild() throws IOException {
        // The path is resolved through PathUtils, and the file content is trimmed, so a trailing
        // newline does not become part of the version. The one-argument readFileToString uses the
        // platform default charset.
        File f = PathUtils.getFilePath("/jre/work//sl/version");
        return FileUtils.readFileToString(f).trim();
    }

    /**
     * A read failure still yields a filter, built with null, so request creation is never aborted
     * by a missing or unreadable version file.
     */
    private static Filter createJreFilter() {
        try {
            return new JreFilter(readJavaBuild());
        } catch (IOException ex) {
            return new JreFilter(null);
        }
    }

    /**
     * Рекурсивный поиск файлов list.crc на локальных носителях
     *
     * @return список crc файлов
     */
    public static File[] getListLocalUpdates() {
        // Each drive is searched from its root down to two levels below it, and the file name is
        // matched case-insensitively. A directory with more than 20 subdirectories is not
        // descended into.
        List<File> result = new LinkedList<>();
        for (File drive : getListDrives()) {
            result.addAll(_search(0, 2, drive, 20, (pathname) -> {
                return pathname.isFile() && "list.crc".equalsIgnoreCase(pathname.getName());
            }));
        }
        // An empty array is returned when no drive holds a match or no drives are found.
        return result.toArray(new File[result.size()]);
    }

    /**
     * Возвращает список дисков для поиска файлов обновления
     *
     * @return список дисков
     */
    public static List<File> getListDrives() {
        // 1 - Linux, 2 - Windows
        if (OsDetector.current() == 1) {
            // Each mtab line is space-separated. The second field is the mount point, and mount
            // points that contain spaces store them as the octal escape \040, which is decoded
            // below.
            File mtab = new File("//etc//mtab");
            if (mtab.exists() && mtab.canRead()) {
                List<File> result = new ArrayList<>();
                try {
                    List<String> strings = FileUtils.readLines(mtab);
                    if (strings != null) {
                        for (String s : strings) {
                            String[] drives = s.split(" ");
                            if (drives != null && drives.length >= 2) {
                                // The root mount is skipped, as are mount points that no longer
                                // exist.
                                if (!drives[1].equals("/")) {
                                    File drive = new File(drives[1].replace("\\040", " "));
                                    if (drive.exists()) {
                                        result.add(drive);
                                    }
                                }
                            }
                        }
                    }
                    // If reading fails, control falls through to the empty list below, the same
                    // result as a missing or unreadable mtab.
                    return result;
                } catch (IOException e) {

                }
            }
            return new ArrayList<>();
        } else if (OsDetector.current() == 2) {
            List<File> result = new ArrayList<>();
            // Every root except the application's own drive is kept. For example, with the
            // application on C: and roots C:\, D:\ and E:\, the result is D:\ and E:\.
            File[] drives = File.listRoots();
            if (drives != null) {
                for (File f : drives) {
                    if (!new File(PathUtils.getAppDrive() + "\\").equals(f)) {
                        result.add(f);
                    }
                }
            }
            return result;
        }
        // Any OS other than the two known values gets no drives, so nothing is searched.
        return new ArrayList<>();
    }

    /**
     * Depth-limited search. Levels run from currentlevel to maxlevel inclusive, so (0, 2) covers
     * the root and two levels below it. Matching files of a directory are always added, but its
     * subdirectories are searched only when there are at most maxsubdirs of them. listFiles
     * returning null, for example on an I/O error, counts as empty.
     */
    private static List<File> _search(int currentlevel, int maxlevel, File dir, int maxsubdirs, FileFilter filter) {
        List<File> result = new LinkedList<>();
        if (currentlevel <= maxlevel) {
            File[] files = dir.listFiles(filter);
            if (files != null) {
                result.addAll(Arrays.asList(files));
            }

            File[] dirs = dir.listFiles((pathname) -> {
                return pathname.isDirectory();
            });
            if (dirs != null && dirs.length <= maxsubdirs) {
                for (File d : dirs) {
                    result.addAll(_search(currentlevel + 1, maxlevel, d, maxsubdirs, filter));
                }
            }
        }
        return result;
    }
}
