package gardenia.app;

import gardenia.session.Session;

import java.util.Locale;
import java.util.Map;

import javafx.collections.ObservableList;

import plfx.controller.lang.Lang;
import plfx.msg.screen.DataExtractor;

/**
 * Utility class that contains information that should be available to user
 * forms
 * 
 */
public class AppDataExtractor implements DataExtractor {

	/**
	 * Each getter passes straight through to Session and caches nothing, so forms see whatever
	 * Session holds at call time.
	 */
	@Override
	public Locale getLocale() {
		return Session.getLocale();
	}

	@Override
	public Map<String, Object> getData() {
		return Session.getData();
	}

	@Override
	public ObservableList<Lang> getLangs() {
		return Session.getLangs();
	}
}
