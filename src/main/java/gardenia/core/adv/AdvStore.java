/*
 * Builds weighted playlists of banners per skin, ad place and service, and of movies per service,
 * from the reference data, and hands out one AdvDescription per call in playlist order. Each
 * playlist is cached in a static map together with a cursor. Once the cursor passes the end, the
 * list is rebuilt from References, so date windows and reference changes take effect at the start
 * of each cycle. Each description gets its content type and path from the file extension.
 */
package gardenia.core.adv;

import gardenia.app.id.LoggerId;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.util.Pair;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;

import plfx.adv.AdContentType;
import plfx.skin.Skin;

import ru.softlogic.reference.References;
import ru.softlogic.reference.adv.Banner;
import ru.softlogic.reference.adv.Movie;
import ru.softlogic.system.util.PathUtils;

/**
 * Выборка баннеров для рекламных позиций, создание {@link AdvDescription} для
 * дальнейшего использования классами
 * {@link gardenia.core.adv.AdvBannerProcessor} и
 * {@link gardenia.core.adv.AdvBannerRotator}. Список баннеров генерируется по
 * скину и РП при первом запросе RP, и сохраняется для следующих запросов.
 *
 */
public class AdvStore {

    private static final Logger log = LoggerId.ADV;

    /**
     * The key is skin, place and service id joined with underscores; string concatenation turns a
     * null service into the text "null", so the common playlist of a place has its own key. The
     * AtomicInteger is the index of the next banner to return.
     */
    private static final Map<String, Pair<List<Banner>, AtomicInteger>> bannerLists
            = new ConcurrentHashMap<>();

    private static final Map<String, Pair<List<Movie>, AtomicInteger>> movieLists
            = new ConcurrentHashMap<>();

    public static AdvDescription getNextBanner(String place, Short idService) {

        Pair<List<Banner>, AtomicInteger> playlist = bannerLists.get(Skin.getWorkSkin() + "_" + place + "_" + idService);
        // A missing, empty or used-up playlist is rebuilt and its cursor reset to 0. With no
        // matching banners nothing is cached and null is returned, so the next call tries again.
        if (playlist == null || playlist.getKey() == null
                || playlist.getKey().isEmpty()
                || playlist.getValue().get() >= playlist.getKey().size()) {
            List<Banner> banners = getBannerPlaylist(Skin.getWorkSkin(),
                    place, idService);
            if (banners == null || banners.isEmpty()) {
                return null;
            }
            playlist = new Pair<>(banners, new AtomicInteger(0));
            bannerLists.put(Skin.getWorkSkin() + "_" + place + "_" + idService,
                    playlist);
        }
        // getAndIncrement returns the current position and advances the cursor, so for a list of 3
        // the calls return items 0, 1 and 2, and the fourth call rebuilds the list.
        Banner banner = playlist.getKey().get(playlist.getValue().getAndIncrement());
        // This is null for a banner whose file type is not supported, and the shown callers treat
        // that like having no banner.
        AdvDescription desc = getDescription(banner);
        return desc;
    }

    public static AdvDescription getNextMovie(Short idService) {

        // Movies are keyed by service id alone, with "null" for no service.
        Pair<List<Movie>, AtomicInteger> playlist = movieLists.get(idService + "");
        if (playlist == null || playlist.getKey() == null
                || playlist.getKey().isEmpty()
                || playlist.getValue().get() >= playlist.getKey().size()) {
            List<Movie> movies = getMoviePlaylist(idService);
            if (movies == null || movies.isEmpty()) {
                return null;
            }
            playlist = new Pair<>(movies, new AtomicInteger(0));
            movieLists.put(idService + "", playlist);
        }
        Movie movie = playlist.getKey().get(playlist.getValue().getAndIncrement());
        AdvDescription desc = getDescription(movie);
        return desc;
    }

    private static AdvDescription getDescription(Banner banner) {
        AdvDescription description = new AdvDescription();
        description.setBanner(banner);
        description.setShowTime(banner.getShowTime());
        // The extension is matched on the lower-cased URL, but the original URL builds the path:
        // "Promo.ZIP" becomes "/content/banners/Promo/index.html" before it goes to
        // PathUtils.getUrlPath.
        String path = banner.getUrl().toLowerCase();
        if (path.endsWith(".png") || path.endsWith(".jpg")
                || path.endsWith(".jpeg") || path.endsWith(".gif")) {
            description.setContentType(AdContentType.Image);
            description.setPath(PathUtils.getUrlPath(
                    "/content/banners/" + banner.getUrl()));
        } else if (path.endsWith(".zip")) {
            description.setContentType(AdContentType.Html);
            description.setPath(PathUtils.getUrlPath(
                    "/content/banners/" + FilenameUtils.removeExtension(banner.getUrl())
                    + "/index.html"));
        } else {
            // Any other extension yields null, but the cursor has already advanced past this
            // banner, so the next call moves on.
            return null;
        }
        return description;
    }

    /**
     * Unlike banners, movie paths get no folder prefix, any file that is not an image or archive
     * is treated as video, and the show time is left null.
     */
    private static AdvDescription getDescription(Movie movie) {
        AdvDescription description = new AdvDescription();
        description.setMovie(movie);
        String path = movie.getUrl().toLowerCase();
        if (path.endsWith(".png") || path.endsWith(".jpg")
                || path.endsWith(".jpeg") || path.endsWith(".gif")) {
            description.setContentType(AdContentType.Image);
            description.setPath(movie.getUrl());
        } else if (path.endsWith(".zip")) {
            description.setContentType(AdContentType.Html);
            description.setPath(FilenameUtils.removeExtension(movie.getUrl())
                    + "/index.html");
        } else {
            description.setContentType(AdContentType.Video);
            description.setPath(movie.getUrl());
        }
        return description;
    }

    /**
     * Составление списка баннеров с учетом скина, рекламной позиции и номера
     * сервиса.
     *
     * @param inteface - скин
     * @param place - наименование рекламного места
     * @param idService - код услуги
     * @return
     */
    private static List<Banner> getBannerPlaylist(String inteface, String place,
            Short idService) {

        if (inteface == null || place == null
                || References.getBanners() == null) {
            return null;
        }

        List<Banner> banners = Arrays.asList(References.getBanners());

        // A single banner with id 0 counts as an empty reference list; every pass below also skips
        // ids of 0 or less.
        if (banners.isEmpty() || (banners.size() == 1 && banners.get(0).getId() == 0)) {
            return null;
        }

        List<Banner> targets = new LinkedList<>();

        // With a service, exclusive banners for it win, and the wider search runs only when none
        // qualifies. Without a service, only banners with no idService qualify.
        if (idService != null) {
            //1 Exclusive banner for service
            for (Banner banner : banners) {
                if (inteface.equals(banner.getIface())
                        && place.equals(banner.getPosition())
                        && banner.getId() > 0 && banner.isExclusive()) {
                    Date now = new Date();
                    // A null bound leaves that side open. Otherwise begin must be strictly before
                    // now and end strictly after now, so both boundary instants themselves are
                    // excluded.
                    if ((banner.getBegin() != null && now.after(banner.getBegin()) == false)
                            || (banner.getEnd() != null && now.before(banner.getEnd()) == false)) {
                        continue;
                    } else if (banner.getServices() != null) {
                        // Wrapping the comma-separated list in commas makes the match whole-token:
                        // services "3,12" becomes ",3,12,", which contains ",12," for service 12
                        // but not ",1," for service 1.
                        String servs = "," + banner.getServices() + ",";
                        if (servs.contains("," + idService + ",")) {
                            targets.add(banner);
                        }
                    } else if (idService.equals(banner.getIdService())) {
                        // This is reached only when the exclusive banner has no services list; a
                        // banner that has one is matched by that list alone.
                        targets.add(banner);
                    }
                }
            }
            //1 Banner for service
            if (targets.isEmpty()) {
                for (Banner banner : banners) {
                    if (inteface.equals(banner.getIface())
                            && place.equals(banner.getPosition())
                            && banner.getId() > 0) {
                        Date now = new Date();
                        if ((banner.getBegin() != null && now.after(banner.getBegin()) == false)
                                || (banner.getEnd() != null && now.before(banner.getEnd()) == false)) {
                            continue;
                        }
                        // This pass takes banners whether or not they are exclusive, and it checks
                        // idService before the services list.
                        if (idService.equals(banner.getIdService())) {
                            targets.add(banner);
                        } else if (banner.getServices() != null) {
                            String servs = "," + banner.getServices() + ",";
                            if (servs.contains("," + idService + ",")) {
                                targets.add(banner);
                            }
                        }
                    }
                }
            }
        } else {
            //1 Global
            for (Banner banner : banners) {
                if (inteface.equals(banner.getIface())
                        && place.equals(banner.getPosition())
                        && banner.getId() > 0) {
                    Date now = new Date();
                    // Besides the date window, any banner with an idService is excluded; one tied
                    // to services only through its services list still counts as global.
                    if ((banner.getBegin() != null && now.after(banner.getBegin()) == false)
                            || (banner.getEnd() != null && now.before(banner.getEnd()) == false)
                            || banner.getIdService() != null) {
                        continue;
                    }
                    targets.add(banner);
                }
            }
        }
        if (targets.isEmpty()) {
            return null;
        }
        // Sorts heaviest first, because the comparator subtracts the first banner's weight from
        // the second's.
        Collections.sort(targets, (o1, o2) -> {
            int w1 = o2.getWeight();
            int w2 = o1.getWeight();
            return w1 - w2;
        });
        //Create playlist with optimized ad switching.
        Map<Banner, Integer> map = targets.stream().collect(
                Collectors.toMap(Function.identity(), Banner::getWeight));
        List<Banner> result = new LinkedList<>();
        boolean flag;
        // Each round appends, in sorted order, every banner that still has weight left, and the
        // loop stops after a round that adds nothing. Weights A=3, C=2, B=1 give A C B A C A. A
        // banner with weight 0 or less never appears, and if all are like that, the empty result
        // makes getNextBanner return null.
        do {
            flag = false;
            for (Banner key : targets) {
                int val = map.get(key);
                if (val > 0) {
                    flag = true;
                    result.add(key);
                    map.put(key, --val);
                }
            }
        } while (flag);
        return result;
    }

    /**
     * Составление списка видеороликов с учетом номера сервиса.
     *
     * @param idService - код услуги
     * @return
     */
    private static List<Movie> getMoviePlaylist(Short idService) {
        if (References.getMovies() == null) {
            return null;
        }
        List<Movie> movies = Arrays.asList(References.getMovies());
        log.debug("All movies: " + movies);
        if (movies.isEmpty()) {
            return null;
        }
        List<Movie> targets = new LinkedList<>();
        // With a service, only movies whose idService matches are taken; without one, every movie
        // in its date window is taken, whatever its service.
        if (idService != null) {
            for (Movie movie : movies) {
                Date now = new Date();
                if ((movie.getBegin() != null && now.after(movie.getBegin()) == false)
                        || (movie.getEnd() != null && now.before(movie.getEnd()) == false)
                        || idService.equals(movie.getIdService()) == false) {
                    continue;
                }
                targets.add(movie);
            }
        } else {
            for (Movie movie : movies) {
                log.debug("Process: " + movie);
                Date now = new Date();
                if ((movie.getBegin() != null && now.after(movie.getBegin()) == false)
                        || (movie.getEnd() != null && now.before(movie.getEnd()) == false)) {
                    continue;
                }
                targets.add(movie);
            }
        }
        if (targets.isEmpty()) {
            return null;
        }
        // Uses the same heaviest-first order and round-robin expansion by weight as the banner
        // playlist.
        Collections.sort(targets, (o1, o2) -> {
            int w1 = o2.getWeight();
            int w2 = o1.getWeight();
            return w1 - w2;
        });
        log.debug("Sorted banners: " + targets);
        //Create playlist with optimized ad switching.
        Map<Movie, Integer> map = targets.stream().collect(
                Collectors.toMap(Function.identity(), Movie::getWeight));
        List<Movie> result = new LinkedList<>();
        boolean flag;
        do {
            flag = false;
            for (Movie key : targets) {
                int val = map.get(key);
                if (val > 0) {
                    flag = true;
                    result.add(key);
                    map.put(key, --val);
                }
            }
        } while (flag);
        log.debug("Result: " + result);
        return result;
    }

}
