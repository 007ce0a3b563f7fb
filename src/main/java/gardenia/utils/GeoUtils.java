/*
 * Looks up a geographic area or a country by id in the References list and returns a new object
 * built from the match. The icon file name is replaced by a JavaFX CSS background-image style, and
 * the names come from the locale that matches the session language. Countries are searched inside
 * each area's country list, and the first match is used. A null id yields an empty object whose
 * icon style shows no image; an id with no match yields null.
 */
package gardenia.utils;

import gardenia.session.Session;

import java.net.URL;
import java.util.List;
import java.util.Map;

import plfx.util.Locator;

import ru.softlogic.reference.References;
import ru.softlogic.reference.geo.Country;
import ru.softlogic.reference.geo.GeographicArea;
import ru.softlogic.reference.geo.GeographicLocale;

public class GeoUtils {

    private GeoUtils() {

    }

    public static GeographicArea getGeographicAreaById(Integer id) {
        if (id == null) {
            // Only the icon is set on this placeholder; the other fields keep the constructor
            // defaults.
            GeographicArea result = new GeographicArea();
            result.setIcon(GeoUtils.noImage());
            return result;
        }

        List<GeographicArea> gas = References.getGeographicAreas();
        if (gas != null) {
            for (GeographicArea ga : gas) {
                if (ga.getId() == id) {
                    GeographicArea result = new GeographicArea(ga);
                    // Null or empty icon names are left as they are; a name whose file the Locator
                    // cannot find becomes null instead of a style.
                    if (result.getIcon() != null && !result.getIcon().isEmpty()) {
                        URL path = Locator.getFileUrl("/gui/skin/{name}/img/" + result.getIcon());
                        if (path != null) {
                            result.setIcon(GeoUtils.cssImage(path));
                        } else {
                            result.setIcon(null);
                        }
                    }
                    if (ga.getLocales() != null) {
                        for (Map.Entry<String, GeographicLocale> locale : ga.getLocales().entrySet()) {
                            // Locale keys are compared to the session language ignoring case, and
                            // the first match wins; without a match the copied names stay.
                            if (locale.getKey().equalsIgnoreCase(Session.getLocale().getLanguage())) {
                                result.setName(locale.getValue().getName());
                                result.setShortName(locale.getValue().getShortName());
                                break;
                            }
                        }
                    }
                    return result;
                }
            }
        }
        return null;
    }

    public static Country getCountryById(Integer id) {
        if (id == null) {
            Country result = new Country();
            result.setIcon(GeoUtils.noImage());
            return result;
        }
        List<GeographicArea> gas = References.getGeographicAreas();
        if (gas != null) {
            for (GeographicArea ga : gas) {
                if (ga.getCountries() != null) {
                    for (Country c : ga.getCountries()) {
                        if (c.getId() == id) {
                            // A new Country is built from every field of the match, so the icon
                            // and names can be replaced without changing the reference object.
                            Country result = new Country(c.getId(), c.getName(), c.isUseKladr(), c.isDefaultCountry(), c.getFullName(), c.getCode(), c.getIdGeographicArea(), c.getIcon(), c.getShortName(), c.getLocales());
                            if (result.getIcon() != null && !result.getIcon().isEmpty()) {
                                URL path = Locator.getFileUrl("/gui/skin/{name}/img/" + result.getIcon());
                                if (path != null) {
                                    result.setIcon(GeoUtils.cssImage(path));
                                } else {
                                    result.setIcon(null);
                                }
                            }
                            if (c.getLocales() != null) {
                                for (Map.Entry<String, GeographicLocale> locale : c.getLocales().entrySet()) {
                                    if (locale.getKey().equalsIgnoreCase(Session.getLocale().getLanguage())) {
                                        result.setName(locale.getValue().getName());
                                        result.setShortName(locale.getValue().getShortName());
                                        // Unlike the area case, the country also takes the
                                        // localized full name.
                                        result.setFullName(locale.getValue().getFullName());
                                        break;
                                    }
                                }
                            }
                            return result;
                        }
                    }
                }
            }
        }
        return null;
    }

    private static String cssImage(URL path) {
        // Example: a URL whose string form is u becomes -fx-background-image: url('u');.
        return "-fx-background-image: url('" + path.toString() + "');";
    }

    private static String noImage() {
        return "-fx-background-image: none;";
    }

}
