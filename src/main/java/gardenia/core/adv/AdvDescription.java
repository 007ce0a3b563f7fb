/*
 * Holds what an ad place needs to show one item: the content type, the path to load, the source
 * banner or movie, and an optional show time.
 */
package gardenia.core.adv;

import plfx.adv.AdContentType;

import ru.softlogic.reference.adv.Banner;
import ru.softlogic.reference.adv.Movie;

/**
 * Данные для отображения баннера на рекламных позициях.
 *
 */
public class AdvDescription {

    private AdContentType contentType;
    private Banner banner;
    private Movie movie;
    /**
     * For banners AdvStore stores a URL path resolved under the banner folder; for movies it
     * stores the movie URL or a derived index.html path.
     */
    private String path;
    /**
     * May be null; the banner code substitutes 60 for a missing value, and AdvStore sets it only
     * for banners.
     */
    private Integer showTime;

    public Banner getBanner() {
        return banner;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    public AdContentType getContentType() {
        return contentType;
    }

    public void setContentType(AdContentType contentType) {
        this.contentType = contentType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Movie getMovie() {
        return movie;
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
    }

    public Integer getShowTime() {
        return showTime;
    }

    public void setShowTime(Integer showTime) {
        this.showTime = showTime;
    }

    @Override
    public String toString() {
        return "AdvDescription{" + "contentType=" + contentType + ", banner="
                + banner + ", movie=" + movie + ", path=" + path + ", showTime="
                + showTime + '}';
    }

    /**
     * Two descriptions are equal when content type (compared by identity), banner, movie and path
     * all match; showTime is ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final AdvDescription other = (AdvDescription) obj;
        if (this.contentType != other.contentType) {
            return false;
        }
        if (this.banner != other.banner && (this.banner == null || !this.banner.equals(other.banner))) {
            return false;
        }
        if (this.movie != other.movie && (this.movie == null || !this.movie.equals(other.movie))) {
            return false;
        }
        if (this.path == null ? other.path != null : !this.path.equals(other.path)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // Mixes the same four fields as equals with multiplier 71 and leaves showTime out, so
        // equal objects keep equal hashes.
        hash = 71 * hash + (this.contentType != null ? this.contentType.hashCode() : 0);
        hash = 71 * hash + (this.banner != null ? this.banner.hashCode() : 0);
        hash = 71 * hash + (this.movie != null ? this.movie.hashCode() : 0);
        hash = 71 * hash + (this.path != null ? this.path.hashCode() : 0);
        return hash;
    }

}
