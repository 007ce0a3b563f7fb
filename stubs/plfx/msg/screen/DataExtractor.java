// Stand-in for the maker's screen framework: gives the screens the session data.
package plfx.msg.screen;

import java.util.Locale;
import java.util.Map;

import javafx.collections.ObservableList;

import plfx.controller.lang.Lang;

/** Источник данных и языка для текстов экранов. */
public interface DataExtractor {

	Locale getLocale();

	Map<String, Object> getData();

	ObservableList<Lang> getLangs();
}
