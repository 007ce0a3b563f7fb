/*
 * Callbacks for session locale changes and screen refresh requests.
 */
package gardenia.session;

import java.util.Locale;

public interface SessionListener {
	void onChangeLocale(Locale locale);

	void onUpdateScreen();
}
